/*
 * Picks a color where the user taps the image. detectTapGestures reports each tap position. pickAt
 * then gets the current bitmap, box size, zoom, offset and recent list. It also gets setters that
 * write the picked color, its source point and the new recent list back into shared state.
 */
package com.quaviro.toolbox.ui.screens.colorpicker

import android.graphics.Bitmap
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.IntSize

/** 单击取色：在触点处取色。 */
internal class TapGestureHandler(
    private val bitmapState: MutableState<Bitmap?>,
    private val boxSizeState: MutableState<IntSize>,
    private val zoomState: MutableState<Float>,
    private val offsetState: MutableState<Offset>,
    private val pickedState: MutableState<Color?>,
    private val pickedSourceState: MutableState<Offset?>,
    private val recentState: MutableState<List<Color>>,
) : PointerInputEventHandler {
    /**
     * This runs for as long as the pointer input scope is active, and detectTapGestures keeps
     * suspending and handling one tap after another.
     */
    override suspend fun PointerInputScope.invoke() {
        // The state values are read inside onTap rather than once up front, so every tap uses the
        // zoom and offset current at that moment.
        detectTapGestures(
            onTap = { point ->
                pickAt(
                    bitmapState.value, boxSizeState.value, zoomState.value, offsetState.value, recentState.value,
                    { pickedState.value = it }, { pickedSourceState.value = it }, { recentState.value = it },
                    point,
                )
            },
        )
    }
}
