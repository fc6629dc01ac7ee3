/*
 * Builds an HttpURLConnection with timeouts and a User-Agent header but does not connect it.
 * Callers send the request, read the response and disconnect themselves.
 */
@file:JvmName("HttpKt")

package com.quaviro.toolbox.data

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * 打开 HttpURLConnection，并设置超时与 User-Agent。
 * @param readTimeoutMs 读超时。
 */
@Throws(IOException::class)
fun openHttpConnection(
    url: String,
    connectTimeoutMs: Int = 8_000,
    readTimeoutMs: Int = 10_000,
): HttpURLConnection {
    // The cast assumes an http or https URL; other schemes fail with a cast error.
    return (URL(url).openConnection() as HttpURLConnection).apply {
        connectTimeout = connectTimeoutMs
        readTimeout = readTimeoutMs
        setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 14)")
    }
}
