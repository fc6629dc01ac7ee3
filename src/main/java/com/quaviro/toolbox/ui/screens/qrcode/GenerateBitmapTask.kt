/*
 * Builds a QR bitmap from the current text as a coroutine block.
 */
package com.quaviro.toolbox.ui.screens.qrcode

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class GenerateBitmapTask(
    private val text: MutableState<String>,
) : suspend (CoroutineScope) -> Bitmap {
    override suspend fun invoke(scope: CoroutineScope): Bitmap {
        // The text is read when this runs, not when the task is built, and surrounding whitespace
        // is trimmed.
        return generateQr(text.value.trim())
    }
}
