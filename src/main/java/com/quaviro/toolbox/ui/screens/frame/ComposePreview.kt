/*
 * Builds a framed preview. It shrinks the source so its longest edge is at most 1100 px, frames it
 * with compose using the current state values, and returns null on any failure.
 */
package com.quaviro.toolbox.ui.screens.frame

import android.graphics.Bitmap
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import kotlin.math.max
import kotlin.math.roundToInt

internal suspend fun composePreview(
    src: Bitmap,
    bg: Int?,
    scale: MutableFloatState,
    corner: MutableFloatState,
    border: MutableFloatState,
    borderColor: MutableState<Long>,
): Bitmap? = runCatching {
    // Cap the longest edge at 1100 px before composing the preview
    val work = if (max(src.width, src.height) > 1100) {
        // For a 2200×1000 source, f is 0.5, which gives 1100×500.
        val f = 1100f / max(src.width, src.height)
        Bitmap.createScaledBitmap(
            src, (src.width * f).roundToInt().coerceAtLeast(1),
            (src.height * f).roundToInt().coerceAtLeast(1), true,
        )
    } else src
    val out = compose(
        work, scale.floatValue, corner.floatValue, border.floatValue,
        borderColor.value.toInt(), bg,
    )
    // Frees only the temporary scaled copy, never the caller's src.
    if (work !== src) work.recycle()
    out
}.getOrNull()
