/*
 * Callback that passes a running flag, a context and a permission launcher, all captured at
 * construction, to toggleRunning.
 */
package com.quaviro.toolbox.ui.screens.stopwatch

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher

internal class ToggleRunningAction(
    private val running: Boolean,
    private val context: Context,
    private val notificationPermission: ManagedActivityResultLauncher<String, Boolean>,
) : () -> Unit {
    override fun invoke() {
        toggleRunning(running, context, notificationPermission)
    }
}
