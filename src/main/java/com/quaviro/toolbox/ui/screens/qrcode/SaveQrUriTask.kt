/*
 * Saves a bitmap as a timestamped PNG in a fixed tool folder and returns its Uri, as a coroutine
 * block.
 */
package com.quaviro.toolbox.ui.screens.qrcode

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.quaviro.toolbox.data.media.ImageIo
import kotlinx.coroutines.CoroutineScope

internal class SaveQrUriTask(
    private val context: Context,
    private val bitmap: Bitmap,
) : suspend (CoroutineScope) -> Uri {
    override suspend fun invoke(scope: CoroutineScope): Uri {
        // A null Uri from saveToToolDir throws a NullPointerException here.
        return ImageIo.saveToToolDir(context, bitmap, "二维码工具", "qrcode_${ImageIo.timestamp()}.png")!!
    }
}
