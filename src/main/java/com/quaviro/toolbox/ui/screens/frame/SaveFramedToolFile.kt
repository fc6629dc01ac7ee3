/*
 * Frames the full-size source and saves it as a timestamped PNG in the tool folder through
 * ImageIo, returning its URI or null if anything throws.
 */
package com.quaviro.toolbox.ui.screens.frame

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import com.quaviro.toolbox.data.media.ImageIo

internal suspend fun saveFramedToolFile(
    src: Bitmap,
    context: Context,
    transparent: MutableState<Boolean>,
    bgColor: MutableState<Long>,
    scale: MutableFloatState,
    corner: MutableFloatState,
    border: MutableFloatState,
    borderColor: MutableState<Long>,
): Uri? = runCatching {
    // A transparent choice reaches compose as a null background; otherwise the stored Long colour
    // is narrowed to Int.
    val bg = if (transparent.value) null else bgColor.value.toInt()
    val framed = compose(
        src, scale.floatValue, corner.floatValue, border.floatValue,
        borderColor.value.toInt(), bg,
    )
    // The finally block frees the framed bitmap whether or not saving throws.
    val uri = try {
        ImageIo.saveToToolDir(context, framed, "带壳截图", "framed_${ImageIo.timestamp()}.png")
    } finally {
        framed.recycle()
    }
    uri
}.getOrNull()
