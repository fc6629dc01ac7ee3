/*
 * On dispose, removes the lifecycle observer from its owner and then calls Metronome.pause(), so
 * leaving the composition also pauses the metronome.
 */
package com.quaviro.toolbox.ui.screens.metronome

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.quaviro.toolbox.data.metronome.Metronome

internal class MetronomeLifecycleDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
        Metronome.pause()
    }
}
