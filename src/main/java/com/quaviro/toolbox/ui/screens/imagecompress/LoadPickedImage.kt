/*
 * Loads a picked image on the IO dispatcher, then publishes its bitmap, name and byte size into
 * screen state, with a loading flag set around the work.
 */
package com.quaviro.toolbox.ui.screens.imagecompress

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadPickedImage(
    loading: MutableState<Boolean>,
    message: MutableState<String?>,
    context: Context,
    uri: Uri,
    bitmap: MutableState<Bitmap?>,
    name: MutableState<String>,
    originalBytes: MutableState<Long>,
    estimate: MutableState<EncodeResult?>,
) {
    loading.value = true
    // Drops any earlier message before the new load starts.
    message.value = null
    val (bmp, displayName, size) = withContext(Dispatchers.IO) { loadImage(context, uri) }
    loading.value = false
    bitmap.value = bmp
    name.value = displayName
    originalBytes.value = size
    // The old estimate belonged to the previous bitmap, so it is cleared.
    estimate.value = null
}
