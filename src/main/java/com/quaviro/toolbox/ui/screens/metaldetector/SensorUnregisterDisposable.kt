/*
 * Effect result that, on dispose, unregisters the metal-detector listener from its sensor manager,
 * which stops further writes to its float states.
 */
package com.quaviro.toolbox.ui.screens.metaldetector

import android.hardware.SensorManager
import androidx.compose.runtime.DisposableEffectResult

internal class SensorUnregisterDisposable(
    private val sensorManager: SensorManager,
    private val listener: MetalDetectorListener
) : DisposableEffectResult {
    override fun dispose() = sensorManager.unregisterListener(listener)
}
