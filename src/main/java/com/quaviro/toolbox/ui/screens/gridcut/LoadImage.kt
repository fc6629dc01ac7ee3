/*
 * Decodes the image at uri and fetches its display name, returning both as a pair whose bitmap may
 * be null.
 */
package com.quaviro.toolbox.ui.screens.gridcut

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

/** 解码选中的图片，并取其显示名。 */
internal fun loadImage(context: Context, uri: Uri): Pair<Bitmap?, String> {
    val bitmap = com.quaviro.toolbox.data.media.ImageIo.decode(context, uri, 4096)
    val name = com.quaviro.toolbox.data.media.ImageIo.displayName(context, uri)
    return bitmap to name
}
