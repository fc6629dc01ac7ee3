/*
 * When the Compose effect is disposed, empties the shared controller list and shows the system
 * bars again through each captured controller.
 */
package com.quaviro.toolbox.ui.screens.wallpaper

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

class BarsControllersDisposable(
    private val controllers: List<WindowInsetsControllerCompat>,
    private val barsControllersDelegate: MutableState<List<WindowInsetsControllerCompat>>,
) : DisposableEffectResult {
    override fun dispose() {
        // Cleared first, so readers of the shared state stop seeing controllers from the disposed
        // effect.
        barsControllersDelegate.value = emptyList()
        controllers.forEach { it.show(WindowInsetsCompat.Type.systemBars()) }
    }
}
