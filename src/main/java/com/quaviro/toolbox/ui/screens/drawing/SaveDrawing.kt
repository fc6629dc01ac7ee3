/*
 * Renders the strokes to a bitmap at the export size and saves it as a timestamped PNG in the
 * tool's folder. It returns the saved image's Uri, or null when rendering or saving throws.
 */
package com.quaviro.toolbox.ui.screens.drawing

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.MutableState

import com.quaviro.toolbox.data.media.ImageIo

internal fun saveDrawing(
    context: Context,
    exportWidth: MutableState<Int>,
    exportHeight: MutableState<Int>,
    strokes: MutableState<List<DrawStroke>>
): Uri? = runCatching {
    val bitmap = renderDrawing(
        exportWidth.value,
        exportHeight.value,
        strokes.value
    )
    ImageIo.saveToToolDir(
        context,
        bitmap,
        "画板",
        "drawing_${ImageIo.timestamp()}.png"
    ).also { bitmap.recycle() }
}.getOrNull()
