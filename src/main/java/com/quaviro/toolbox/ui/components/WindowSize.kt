/*
 * Maps the current screen width in dp to a WindowWidth class: 600 to 839 is Medium, and 840 or
 * more is Expanded.
 */
package com.quaviro.toolbox.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration

/** 返回当前窗口宽度级别 */
@Composable
fun rememberWindowWidth(): WindowWidth {
    val w = LocalConfiguration.current.screenWidthDp
    return when {
        w < 600 -> WindowWidth.Compact
        w < 840 -> WindowWidth.Medium
        else -> WindowWidth.Expanded
    }
}
