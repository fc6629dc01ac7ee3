package com.quaviro.toolbox.ui.screens.imagecompress

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.quaviro.toolbox.data.media.ImageIo

/** Decodes [uri] into a working bitmap plus its display name and original byte size. */
internal fun loadImage(context: Context, uri: Uri): Triple<Bitmap?, String, Long> = Triple(
    ImageIo.decode(context, uri, maxEdge = 3072),
    ImageIo.displayName(context, uri),
    ImageIo.fileSize(context, uri),
)
