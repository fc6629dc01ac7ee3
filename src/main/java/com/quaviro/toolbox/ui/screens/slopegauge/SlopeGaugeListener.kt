/*
 * Copies the first three values of each sensor event into three Compose float states, so anything
 * reading those states sees the latest x, y and z readings.
 */
package com.quaviro.toolbox.ui.screens.slopegauge

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import androidx.compose.runtime.MutableFloatState

class SlopeGaugeListener(
    private val xDelegate: MutableFloatState,
    private val yDelegate: MutableFloatState,
    private val zDelegate: MutableFloatState,
) : SensorEventListener {
    /**
     * The event's values array must hold at least three entries, or indexing throws.
     */
    override fun onSensorChanged(event: SensorEvent) {
        xDelegate.floatValue =
            event.values[0]
        yDelegate.floatValue =
            event.values[1]
        zDelegate.floatValue =
            event.values[2]
    }

    /**
     * Accuracy changes are ignored.
     */
    override fun onAccuracyChanged(
        sensor: Sensor?,
        accuracy: Int
    ) {
    }
}
