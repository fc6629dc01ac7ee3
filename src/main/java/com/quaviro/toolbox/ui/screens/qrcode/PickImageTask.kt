/*
 * Runs one image pick. It marks decoding as busy and clears old results on the calling thread,
 * decodes on the IO dispatcher, then publishes the bitmap and either the text or a failure flag.
 */
package com.quaviro.toolbox.ui.screens.qrcode

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PickImageTask(
    private val decoding: MutableState<Boolean>,
    private val decodeResult: MutableState<String?>,
    private val decodeFailed: MutableState<Boolean>,
    private val context: Context,
    private val uri: Uri,
    private val pickedBitmap: MutableState<Bitmap?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Resetting before the slow step keeps an earlier result or failure from showing during
        // decoding.
        decoding.value = true
        decodeResult.value = null
        decodeFailed.value = false
        val (bmp, raw) = withContext(Dispatchers.IO, DecodePickedImageTask(context, uri))
        decoding.value = false
        pickedBitmap.value = bmp
        // Only one outcome is set, and a null bitmap also lands here as a failure.
        if (raw != null) decodeResult.value = raw else decodeFailed.value = true
    }
}
