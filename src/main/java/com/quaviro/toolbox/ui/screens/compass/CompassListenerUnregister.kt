/*
 * Disposal result that unregisters the compass listener from the sensor manager when its effect is
 * disposed.
 */
package com.quaviro.toolbox.ui.screens.compass

import android.hardware.SensorManager
import androidx.compose.runtime.DisposableEffectResult

/** 注销传感器监听 */
internal class CompassListenerUnregister(
  private val sensorManager: SensorManager,
  private val listener: CompassListener,
) : DisposableEffectResult {
  override fun dispose() {
    sensorManager.unregisterListener(listener)
  }
}
