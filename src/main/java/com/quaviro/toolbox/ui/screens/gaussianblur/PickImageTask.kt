package com.quaviro.toolbox.ui.screens.gaussianblur

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads a picked image into the screen state. It sets the loading flag, clears the message and
 * decodes off the main thread. It then stores the large bitmap as source, the small one as preview
 * source and the name, and drops the old preview.
 */
internal suspend fun pickImageTask(loading: MutableState<Boolean>, message: MutableState<String?>, context: Context, uri: Uri, source: MutableState<Bitmap?>, previewSource: MutableState<Bitmap?>, name: MutableState<String?>, preview: MutableState<Bitmap?>) {
    loading.value = true
    message.value = null
    // Decoding blocks, so it runs on the IO dispatcher; the state writes before and after it stay
    // on the caller's context.
    val (hq, small, displayName) = withContext(Dispatchers.IO)
    { loadImageTask(context, uri) }
    loading.value = false
    source.value = hq
    previewSource.value = small
    name.value = displayName
    // Clears the preview made from the previous image.
    preview.value = null
}
