/*
 * Effect cleanup that, on dispose, shows the status bars again through the given controller, but
 * only if immersive mode was live when this result was built; a null controller makes it do
 * nothing.
 */
package com.quaviro.toolbox.ui.screens.movie

import androidx.compose.runtime.DisposableEffectResult
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

class MovieHomeImmersiveDisposable(
    private val immersiveLive: Boolean,
    private val controller: WindowInsetsControllerCompat?,
) : DisposableEffectResult {
    override fun dispose() {
        if (immersiveLive) controller?.show(WindowInsetsCompat.Type.statusBars())
    }
}
