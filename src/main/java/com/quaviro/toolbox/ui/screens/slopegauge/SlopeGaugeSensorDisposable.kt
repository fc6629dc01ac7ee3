/*
 * Effect cleanup that unregisters the captured listener from the sensor manager on dispose, so it
 * stops receiving sensor updates.
 */
package com.quaviro.toolbox.ui.screens.slopegauge

import android.hardware.SensorManager
import androidx.compose.runtime.DisposableEffectResult

class SlopeGaugeSensorDisposable(
    private val sensorManager: SensorManager,
    private val listener: SlopeGaugeListener,
) : DisposableEffectResult {
    override fun dispose() {
        sensorManager.unregisterListener(listener)
    }
}
