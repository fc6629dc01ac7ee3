package com.quaviro.toolbox.ui.screens.gaussianblur

import android.graphics.Bitmap

import androidx.compose.runtime.MutableFloatState

import com.quaviro.toolbox.data.media.StackBlur

import kotlin.math.roundToInt

// Preview blur at half radius; falls back to the unblurred bitmap on failure.
internal suspend fun blurTask(base: Bitmap, strength: MutableFloatState): Bitmap =
    runCatching { StackBlur.blur(
        base,
        (StackBlur.radiusOf(strength.floatValue.roundToInt()) / 2).coerceAtLeast(1),
    ) }.getOrElse { base }
