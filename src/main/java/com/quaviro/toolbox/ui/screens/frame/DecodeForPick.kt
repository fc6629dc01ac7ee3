/*
 * Decodes a picked URI into a bitmap through ImageIo.decode, passing 3072; the result may be null.
 */
package com.quaviro.toolbox.ui.screens.frame

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.quaviro.toolbox.data.media.ImageIo

internal suspend fun decodeForPick(context: Context, uri: Uri): Bitmap? =
    ImageIo.decode(context, uri, 3072)
