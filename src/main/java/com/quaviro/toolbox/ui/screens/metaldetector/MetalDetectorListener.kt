/*
 * Bridges a sensor to Compose by writing the first three values of each event into three float
 * states, so their readers recompose on every reading; accuracy changes are ignored.
 */
package com.quaviro.toolbox.ui.screens.metaldetector

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import androidx.compose.runtime.MutableFloatState

internal class MetalDetectorListener(
    private val xState: MutableFloatState,
    private val yState: MutableFloatState,
    private val zState: MutableFloatState
) : SensorEventListener {
    override fun onSensorChanged(event: SensorEvent) {
        xState.floatValue = event.values[0]
        yState.floatValue = event.values[1]
        zState.floatValue = event.values[2]
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) = Unit
}
