/*
 * Loads the picked image from its Uri and tries to read a QR code from it, returning both as one
 * pair for use as a withContext block.
 */
package com.quaviro.toolbox.ui.screens.qrcode

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.quaviro.toolbox.data.media.ImageIo
import kotlinx.coroutines.CoroutineScope

internal class DecodePickedImageTask(
    private val context: Context,
    private val uri: Uri,
) : suspend (CoroutineScope) -> Pair<Bitmap?, String?> {
    override suspend fun invoke(scope: CoroutineScope): Pair<Bitmap?, String?> {
        val bmp = ImageIo.decode(context, uri, 4096)
        // If the bitmap is null, decoding is skipped and the text is null.
        val raw = bmp?.let { decodeQr(it) }
        return bmp to raw
    }
}
