/*
 * Undoes fullscreen state when a disposable effect leaves composition. It shows the system bars
 * again and restores the activity's requested orientation, and it skips either step if its
 * controller or activity is null.
 */
package com.quaviro.toolbox.ui.screens.danmaku

import android.app.Activity
import android.content.pm.ActivityInfo
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

class DanmakuFullscreenDisposable(
    private val controller: WindowInsetsControllerCompat?,
    private val scope: DisposableEffectScope,
    private val activity: Activity?,
    private val origin: Int?
) : DisposableEffectResult {
    override fun dispose() {
        controller?.show(WindowInsetsCompat.Type.systemBars())
        // A null origin falls back to SCREEN_ORIENTATION_UNSPECIFIED, and runCatching discards any
        // exception from setting the orientation.
        runCatching { activity?.requestedOrientation = origin ?: ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED }
    }
}
