/*
 * Bundles the screen's state holders into a no-argument callable that can be passed as a click
 * handler. Each invoke forwards all nine captured values to cut in declaration order.
 */
package com.quaviro.toolbox.ui.screens.gridcut

import android.content.Context
import android.graphics.Bitmap

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize

import kotlinx.coroutines.CoroutineScope

internal class CutAction(
    private val context: Context,
    private val scope: CoroutineScope,
    private val bitmapState: MutableState<Bitmap?>,
    private val exportingState: MutableState<Boolean>,
    private val boxSizeState: MutableState<IntSize>,
    private val messageErrorState: MutableState<Boolean>,
    private val messageState: MutableState<String?>,
    private val zoomState: MutableState<Float>,
    private val offsetState: MutableState<Offset>,
) : () -> Unit {
    /**
     * The holders themselves are passed rather than their values, so whatever cut reads is current
     * when the call happens.
     */
    override fun invoke() {
        cut(
            context,
            scope,
            bitmapState,
            exportingState,
            boxSizeState,
            messageErrorState,
            messageState,
            zoomState,
            offsetState,
        )
    }
}
