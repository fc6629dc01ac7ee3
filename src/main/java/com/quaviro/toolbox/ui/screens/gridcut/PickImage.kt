/*
 * Loads a picked image off the main thread and installs it as the current image with its name.
 * Zoom is then reset to 1 and pan to zero, so the viewfinder starts centred on the new picture.
 */
package com.quaviro.toolbox.ui.screens.gridcut

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 在 IO 线程解码图片，然后重置取景状态。 */
internal suspend fun pickImage(
    loadingState: MutableState<Boolean>,
    messageState: MutableState<String?>,
    context: Context,
    uri: Uri,
    bitmapState: MutableState<Bitmap?>,
    nameState: MutableState<String?>,
    zoomState: MutableState<Float>,
    offsetState: MutableState<Offset>,
) {
    loadingState.value = true
    messageState.value = null
    val decoded = withContext(Dispatchers.IO) { loadImage(context, uri) }
    loadingState.value = false
    bitmapState.value = decoded.first
    nameState.value = decoded.second
    // The reset also runs when decoding gave a null bitmap.
    zoomState.value = 1f
    offsetState.value = Offset.Zero
}
