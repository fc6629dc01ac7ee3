package com.quaviro.toolbox.ui.screens.gaussianblur

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

import com.quaviro.toolbox.data.media.ImageIo

/**
 * Decodes the same Uri twice, with 2048 and 720, and returns both bitmaps and the display name.
 * Any of the three may be null.
 */
internal fun loadImageTask(context: Context, uri: Uri): Triple<Bitmap?, Bitmap?, String?> {
    return Triple(
        ImageIo.decode(context, uri, 2048),
        ImageIo.decode(context, uri, 720),
        ImageIo.displayName(context, uri),
    )
}
