/*
 * Reads the screen's compress settings from Compose state and runs one encode to estimate the
 * output. Any exception returns null instead of reaching the caller.
 */
package com.quaviro.toolbox.ui.screens.imagecompress

import android.graphics.Bitmap
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import kotlin.math.roundToInt

internal fun encodeForEstimate(
    source: Bitmap,
    targetKb: MutableState<String>,
    mode: MutableState<CompressMode>,
    quality: MutableFloatState,
    scalePercent: MutableFloatState,
    format: MutableState<OutputFormat>,
): EncodeResult? {
    return runCatching {
        // A blank or non-numeric target falls back to 500 KB, and zero or negative becomes 1 KB.
        // For example, "0" gives 1024 bytes.
        val target = (targetKb.value.toLongOrNull() ?: 500L).coerceAtLeast(1L) * 1024L
        encode(
            source = source,
            mode = mode.value,
            quality = quality.floatValue.roundToInt(),
            scalePercent = scalePercent.floatValue.roundToInt(),
            targetBytes = target,
            format = format.value,
        )
    }.getOrNull()
}
