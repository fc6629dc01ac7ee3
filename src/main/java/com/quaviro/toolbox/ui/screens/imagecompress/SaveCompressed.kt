/*
 * Saves an encode result, choosing the bitmap, format and quality by mode. Any exception returns
 * false.
 */
package com.quaviro.toolbox.ui.screens.imagecompress

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import com.quaviro.toolbox.data.media.ImageIo

internal fun saveCompressed(
    result: EncodeResult,
    context: Context,
    bitmap: Bitmap,
    mode: MutableState<CompressMode>,
    format: MutableState<OutputFormat>,
): Boolean = runCatching {
    val ts = ImageIo.timestamp()
    // SIZE mode always writes JPEG, so its extension is fixed.
    val ext = if (mode.value == CompressMode.SIZE) "jpg" else format.value.ext
    val fileName = "compress_$ts.$ext"
    // Saves the scaled bitmap at quality 90, then recycles it. No scaled bitmap means false.
    if (mode.value == CompressMode.SCALE) {
        val scaled = result.scaled
        val uri = scaled?.let {
            ImageIo.saveToToolDir(context, it, "图片压缩", fileName, format.value.format, 90)
        }
        scaled?.recycle()
        uri != null
    } else {
        val compressFmt = if (mode.value == CompressMode.SIZE) Bitmap.CompressFormat.JPEG else format.value.format
        // Other modes re-encode the source at the result's quality.
        val uri = ImageIo.saveToToolDir(context, bitmap, "图片压缩", fileName, compressFmt, result.quality)
        uri != null
    }
}.getOrDefault(false)
