/*
 * Supplies a remembered tap callback that triggers a haptic pulse through the composition's haptic
 * feedback provider.
 */
package com.quaviro.toolbox.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback

import com.quaviro.toolbox.data.AppSettings

/**
 * 触感反馈封装：受 [AppSettings.haptics] 开关控制，关闭后不震动。
 * 使用 TextHandleMove 样式。
 */
@Composable
fun rememberTapFeedback(): () -> Unit {
    val haptic = LocalHapticFeedback.current
    // Keyed on the provider, so recompositions reuse one lambda until the provider changes.
    return remember(haptic) {
        {
            // Read on every call rather than at composition, so toggling the setting applies
            // without recomposition.
            if (AppSettings.haptics) {
                haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
            }
        }
    }
}
