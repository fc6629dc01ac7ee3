/*
 * Turns drag gestures on the color wheel into updates of the shared hue and saturation states,
 * passing each pointer position, with the box size, to updateFrom.
 */
package com.quaviro.toolbox.ui.screens.colorwheel

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.IntSize

internal class ColorWheelDragHandler(
  private val boxSize: MutableState<IntSize>,
  private val saturation: MutableFloatState,
  private val hue: MutableFloatState,
) : PointerInputEventHandler {
  override suspend fun PointerInputScope.invoke() {
    // onDragStart applies the first touch point before any movement; the drag offset is ignored
    // because only the absolute position is used.
    detectDragGestures(
      onDragStart = { o -> updateFrom(boxSize, saturation, hue, o) },
      onDrag = { change, _ -> updateFrom(boxSize, saturation, hue, change.position) },
    )
  }
}
