/*
 * Handles a picked image by clearing the previous upload result and reading the file size on the
 * IO dispatcher. If the file is over the limit, it clears the uri and preview and shows a
 * translated error. Otherwise it decodes the image on IO, then publishes the uri and preview and
 * clears the error.
 */
package com.quaviro.toolbox.ui.screens.imagehost

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** “选择图片”动作：清空结果→检查大小→解码；超过 20MB 拒绝。 */
internal suspend fun handlePickedImage(
    picked: android.net.Uri,
    result: androidx.compose.runtime.MutableState<String>,
    context: Context,
    uri: androidx.compose.runtime.MutableState<android.net.Uri?>,
    preview: androidx.compose.runtime.MutableState<android.graphics.Bitmap?>,
    error: androidx.compose.runtime.MutableState<String>,
) {
    result.value = ""
    val sizeMb = withContext(Dispatchers.IO) { com.quaviro.toolbox.data.media.ImageIo.fileSize(context, picked) }
    // The limit is 20 * 1024 * 1024 = 20,971,520, so fileSize is compared as a byte count.
    if (sizeMb > 20 * 1024 * 1024) {
        uri.value = null
        preview.value = null
        error.value = com.quaviro.toolbox.data.trNow("图片文件过大（超过 20MB 上限）")
        return
    }
    val bmp = withContext(Dispatchers.IO) { com.quaviro.toolbox.data.media.ImageIo.decode(context, picked, 2048) }
    uri.value = picked
    preview.value = bmp
    error.value = ""
}
