/*
 * Blurs the bitmap at full strength, saves the result as a timestamped PNG in the tool directory
 * and returns its Uri, or null if any step throws.
 */
package com.quaviro.toolbox.ui.screens.gaussianblur

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

import androidx.compose.runtime.MutableFloatState

import com.quaviro.toolbox.data.media.ImageIo
import com.quaviro.toolbox.data.media.StackBlur

import kotlin.math.roundToInt

internal suspend fun exportUriTask(bitmap: Bitmap, context: Context, strength: MutableFloatState): Uri? =
    runCatching {
        // Uses the full radius for the rounded strength, unlike the halved radius of the preview
        // blur.
        val out = StackBlur.blur(bitmap, StackBlur.radiusOf(strength.floatValue.roundToInt()))
        val uri = ImageIo.saveToToolDir(context, out, "高斯模糊", "blur_${ImageIo.timestamp()}.png")
        // Recycles only a new bitmap returned by blur, so the caller's source stays usable; if
        // saving throws, this step is skipped.
        if (out !== bitmap) out.recycle()
        uri
    }.getOrNull()
