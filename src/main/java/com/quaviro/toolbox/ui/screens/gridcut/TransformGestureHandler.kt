/*
 * Turns pinch and drag gestures into zoom and pan values, writing them to the zoom and offset
 * state holders. Rotation and the gesture centroid are ignored.
 */
package com.quaviro.toolbox.ui.screens.gridcut

import android.graphics.Bitmap

import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.IntSize

/** 取景指针手势处理器：双指缩放 + 平移，结果写回共享的缩放/偏移状态。 */
internal class TransformGestureHandler(
    private val zoomState: MutableState<Float>,
    private val offsetState: MutableState<Offset>,
    private val bitmapState: MutableState<Bitmap?>,
    private val boxSizeState: MutableState<IntSize>,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectTransformGestures { _, pan, zoom, _ ->
            val z = (zoomState.value * zoom).coerceIn(1f, 4f)
            zoomState.value = z
            // The offset is clamped against the new zoom, with the bitmap and box size, after the
            // pan is added.
            offsetState.value = clampOffset(
                bitmapState,
                boxSizeState,
                offsetState.value + pan,
                z,
            )
        }
    }
}
