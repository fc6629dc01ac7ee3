/*
 * Turns the shared drawing state into a pointer input handler that runs drawGestures once per
 * gesture. The handler keeps no state of its own: every stroke, pan and zoom it produces is
 * written into the Compose state holders it was given, so any composable reading those same states
 * sees the change.
 */
package com.quaviro.toolbox.ui.screens.drawing

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.IntSize

internal class DrawGestureHandler(
    private val canvasSize: MutableState<IntSize>,
    private val offset: MutableState<Offset>,
    private val zoom: MutableFloatState,
    private val tool: MutableState<DrawTool>,
    private val color: MutableState<Long>,
    private val width: MutableFloatState,
    private val active: MutableState<DrawStroke?>,
    private val strokes: MutableState<List<DrawStroke>>,
    private val redoStack: MutableState<List<DrawStroke>>
) : PointerInputEventHandler {
    /**
     * awaitEachGesture restarts the block after all pointers lift, so each stroke or pan/zoom
     * session gets a fresh call.
     */
    override suspend fun PointerInputScope.invoke() =
        awaitEachGesture {
            drawGestures(
                canvasSize,
                offset,
                zoom,
                tool,
                color,
                width,
                active,
                strokes,
                redoStack
            )
        }
}
