/*
 * Handles one pointer gesture on the drawing canvas. A single finger builds a stroke in world
 * coordinates, shown live through active and appended to strokes once every pointer lifts. Two or
 * more fingers switch the gesture to pan and zoom, and the stroke is dropped. Committing a stroke
 * empties redoStack. All results go into the passed Compose states, so readers see them at once.
 */
package com.quaviro.toolbox.ui.screens.drawing

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.unit.IntSize

internal suspend fun AwaitPointerEventScope.drawGestures(
    canvasSize: MutableState<IntSize>,
    offset: MutableState<Offset>,
    zoom: MutableFloatState,
    tool: MutableState<DrawTool>,
    color: MutableState<Long>,
    width: MutableFloatState,
    active: MutableState<DrawStroke?>,
    strokes: MutableState<List<DrawStroke>>,
    redoStack: MutableState<List<DrawStroke>>
) {
    val down = awaitFirstDown()
    val points = mutableListOf(
        toWorld(
            canvasSize,
            offset,
            zoom,
            down.position
        )
    )
    // Once set, this stays true for the rest of the gesture, so going back to one finger neither
    // resumes drawing nor commits the stroke.
    var multiTouch = false
    active.value = DrawStroke(
        tool.value,
        color.value,
        width.floatValue,
        points.toList()
    )
    down.consume()
    while (true) {
        val e = awaitPointerEvent()
        val changes = e.changes.filter { it.pressed }
        if (changes.isEmpty()) break
        // Two or more pointers pan and zoom the canvas instead of drawing.
        if (changes.size >= 2) {
            multiTouch = true
            active.value = null
            val zoomChange = e.calculateZoom()
            val pan = e.calculatePan()
            // Zoom is clamped to 0.5–4; for example, at 3.5 a pinch factor of 1.5 gives 5.25,
            // which is stored as 4.
            zoom.floatValue = (zoom.floatValue * zoomChange).coerceIn(0.5f, 4f)
            offset.value += pan
            e.changes.forEach { it.consume() }
            continue
        }
        if (multiTouch) continue
        changes.first().let {
            points.add(
                toWorld(
                    canvasSize,
                    offset,
                    zoom,
                    it.position
                )
            )
            // Rebuilt with a snapshot copy of points, so the published stroke never shares the
            // list that is still being appended to.
            active.value = DrawStroke(
                tool.value,
                color.value,
                width.floatValue,
                points.toList()
            )
            it.consume()
        }
    }
    if (!multiTouch && points.isNotEmpty()) {
        strokes.value = strokes.value + DrawStroke(
            tool.value,
            color.value,
            width.floatValue,
            points.toList()
        )
        redoStack.value = emptyList()
    }
    active.value = null
}
