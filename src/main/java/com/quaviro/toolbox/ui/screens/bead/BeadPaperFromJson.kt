/*
 * Reads a bead pattern back from JSON text on the IO dispatcher. Missing bytes, parse failures and
 * thrown exceptions all end in a null result.
 */
package com.quaviro.toolbox.ui.screens.bead

import android.content.Context
import android.net.Uri
import com.quaviro.toolbox.data.bead.BeadStore
import com.quaviro.toolbox.data.bead.SavedBeadPaper
import com.quaviro.toolbox.data.media.ImageIo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 读取 uri 中的 JSON 文本并反序列化为 SavedBeadPaper，失败返回 null。 */
internal suspend fun readPaperJson(context: Context, uri: Uri): SavedBeadPaper? {
    return withContext(Dispatchers.IO) {
        runCatching {
            val bytes = ImageIo.readBytes(context, uri)
            // The bytes are decoded as UTF-8, and a null read returns null without parsing.
            val txt = bytes?.toString(Charsets.UTF_8) ?: return@runCatching null
            BeadStore.fromJsonText(txt)
        }.getOrNull()
    }
}
