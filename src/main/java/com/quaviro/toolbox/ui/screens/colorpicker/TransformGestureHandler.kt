/*
 * Handles pinch and drag on the image. Each transform event multiplies the zoom by the event's
 * scale factor and adds the pan to the offset. clampOffset then bounds the offset using the new
 * zoom and the source bitmap. pickAt afterwards picks a color at the gesture centroid from the
 * updated state, through the same setters that the tap handler uses.
 */
package com.quaviro.toolbox.ui.screens.colorpicker

import android.graphics.Bitmap
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.IntSize

/** 组合手势：缩放 / 平移，并在手势中心取色。 */
internal class TransformGestureHandler(
    private val source: Bitmap,
    private val zoomState: MutableState<Float>,
    private val offsetState: MutableState<Offset>,
    private val boxSizeState: MutableState<IntSize>,
    private val bitmapState: MutableState<Bitmap?>,
    private val pickedState: MutableState<Color?>,
    private val pickedSourceState: MutableState<Offset?>,
    private val recentState: MutableState<List<Color>>,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // The rotation argument is discarded, so only pan and zoom change the view.
        detectTransformGestures(panZoomLock = false) { centroid, pan, zoom, _ ->
            // 缩放限制在 1x ~ 8x
            val nextZoom = (zoomState.value * zoom).coerceIn(1f, 8f)
            // For example, a zoom of 6 with a scale factor of 1.5 gives 9, which is coerced down
            // to 8.
            zoomState.value = nextZoom
            // The offset is clamped with nextZoom, not the old zoom, so the pan bounds match the
            // scale that was just set.
            offsetState.value =
                clampOffset(
                    boxSizeState.value,
                    offsetState.value + pan,
                    nextZoom,
                    source,
                )
            // This runs after both writes, so pickAt reads the new zoom and offset and picks under
            // the centroid of the current view.
            pickAt(
                bitmapState.value, boxSizeState.value, zoomState.value, offsetState.value, recentState.value,
                { pickedState.value = it }, { pickedSourceState.value = it }, { recentState.value = it },
                centroid,
            )
        }
    }
}
