/*
 * Sets hue and saturation from a single tap on the wheel, sending the tap position to updateFrom
 * with the shared states.
 */
package com.quaviro.toolbox.ui.screens.colorwheel

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.IntSize

/** 点按在轮上直接落点 */
internal class ColorWheelTapHandler(
  private val boxSize: MutableState<IntSize>,
  private val saturation: MutableFloatState,
  private val hue: MutableFloatState,
) : PointerInputEventHandler {
  override suspend fun PointerInputScope.invoke() {
    // Only onTap is set, so the position is applied when the finger lifts, not when it presses.
    detectTapGestures(
      onTap = { o -> updateFrom(boxSize, saturation, hue, o) },
    )
  }
}
