/*
 * Loads a picked image into screen state. It sets loading, clears the message and decodes on the
 * IO dispatcher, then stores the bitmap (null if decoding failed) and clears the old preview.
 */
package com.quaviro.toolbox.ui.screens.frame

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun pickImage(
    loading: MutableState<Boolean>,
    message: MutableState<String?>,
    context: Context,
    uri: Uri,
    source: MutableState<Bitmap?>,
    preview: MutableState<Bitmap?>,
) {
    loading.value = true
    message.value = null
    val bmp = withContext(Dispatchers.IO) { decodeForPick(context, uri) }
    source.value = bmp
    loading.value = false
    preview.value = null
}
