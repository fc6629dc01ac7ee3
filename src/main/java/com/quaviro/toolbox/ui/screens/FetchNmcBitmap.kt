/*
 * Downloads an image over HTTP and decodes it into a Compose ImageBitmap. It returns null when the
 * status is not 200, the bytes don't decode, or anything throws.
 */
package com.quaviro.toolbox.ui.screens

import android.graphics.BitmapFactory
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import java.net.HttpURLConnection
import java.net.URL

// 取 NMC 气象图并解码为 Compose ImageBitmap (取不到返回 null).
fun fetchBitmap(url: String): ImageBitmap? = try {
    // The request sends a browser-like User-Agent and an NMC Referer, with a 10 s connect timeout
    // and a 15 s read timeout.
    val conn = (URL(url).openConnection() as HttpURLConnection).apply {
        connectTimeout = 10_000
        readTimeout = 15_000
        setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android)")
        setRequestProperty("Referer", "http://www.nmc.cn/")
    }
    try {
        if (conn.responseCode != 200) null
        else {
            val bytes = conn.inputStream.readBytes()
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.asImageBitmap()
        }
    } finally {
        conn.disconnect()
    }
} catch (_: Throwable) {
    null
}
