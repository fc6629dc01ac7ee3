/*
 * Cleanup for the player screen effect that undoes the player's window settings on dispose; each
 * step is skipped on its own when its controller, window or activity is null.
 */
package com.quaviro.toolbox.ui.screens.movie

import android.app.Activity
import android.content.pm.ActivityInfo
import android.view.Window
import android.view.WindowManager
import androidx.compose.runtime.DisposableEffectResult
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

class MoviePlayerDisposable(
    private val controller: WindowInsetsControllerCompat?,
    private val window: Window?,
    private val activity: Activity?,
) : DisposableEffectResult {
    override fun dispose() {
        // 退出播放器：显示系统栏、解除屏幕常亮、锁回竖屏。
        controller?.show(WindowInsetsCompat.Type.systemBars())
        window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // This always sets portrait rather than restoring whatever orientation was requested
        // before the player opened.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }
}
