/*
 * Applies pinch and drag gestures to shared zoom and offset state, so a composable reading both
 * can scale and move the bead editor canvas.
 */
package com.quaviro.toolbox.ui.screens.bead

import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal class BeadEditorGestureHandler(
    private val zoomDelegate: MutableFloatState,
    private val offsetDelegate: MutableState<Offset>,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectTransformGestures { _, pan, zoom, _ ->
            zoomDelegate.floatValue = (zoomDelegate.floatValue * zoom).coerceIn(0.5f, 5f)
            offsetDelegate.value += pan
        }
    }
}
