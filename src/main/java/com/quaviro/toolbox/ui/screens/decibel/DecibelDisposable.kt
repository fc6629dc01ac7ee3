/*
 * Cleanup for a disposable effect. It detaches the lifecycle observer first, so no further
 * lifecycle events reach it, and then stops the decibel meter.
 */
package com.quaviro.toolbox.ui.screens.decibel

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.quaviro.toolbox.data.decibel.DecibelMeter

class DecibelDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
    private val meter: DecibelMeter
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
        meter.stop()
    }
}
