/*
 * Used as a DisposableEffect result that puts back the activity's requested orientation captured
 * before entry. If none was captured, it uses unspecified instead.
 */
package com.quaviro.toolbox.ui.screens.piano

import android.app.Activity
import android.content.pm.ActivityInfo

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

/** [Activity] 朝向的清理收尾器：负责在 Compose 销毁时把 [Activity.getRequestedOrientation] 还原为进入前的值。 */
internal class PianoOrientationRestorer(
    private val scope: DisposableEffectScope,
    private val activity: Activity?,
    private val origin: Int?,
) : DisposableEffectResult {
    override fun dispose() {
        // runCatching ignores any exception thrown while setting the orientation.
        runCatching { activity?.requestedOrientation = origin ?: ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED }
    }
}
