/*
 * Fetches a sign's horoscope over HTTP and maps the JSON reply into a Horoscope. fetch switches to
 * the IO dispatcher, builds the query from the sign's apiKey, calls httpGet and then reads the
 * data object. Errors in the request or in parsing come back as a failed Result.
 */
package com.quaviro.toolbox.data.horoscope

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONObject

object HoroscopeApi {
    /** 拉取星座运势，请求在 IO 线程上执行。 */
    suspend fun fetch(sign: ZodiacSign): Result<Horoscope> = withContext(Dispatchers.IO) {
        runCatching {
            val key = URLEncoder.encode(sign.apiKey, "UTF-8")
            // httpGet returns null both for replies other than 200 and for connection errors, so
            // both cases fail with the same message.
            val raw = httpGet("https://api.pearapi.ai/api/xzys?xz=$key")
                ?: error("服务器连接失败")
            val root = JSONObject(raw)
            val data = root.optJSONObject("data")
                ?: error(root.optString("msg", "暂无数据").ifBlank { "暂无数据" })
            Horoscope(
                date = data.optString("time", ""),
                summary = data.optString("shortcomment", ""),
                overall = data.optString("alltext", ""),
                love = data.optString("lovetext", ""),
                work = data.optString("worktext", ""),
                money = data.optString("moneytext", ""),
                health = data.optString("healthtxt", ""),
                luckyColor = data.optString("luckycolor", ""),
                luckyNumber = data.optString("luckynumber", ""),
                luckySign = data.optString("luckyconstellation", ""),
                healthIndex = data.optString("health", ""),
            )
        }
    }

    /**
     * Returns the body only for status 200. Any exception is caught and becomes null, including a
     * connect or read timeout after 10 seconds.
     */
    private fun httpGet(url: String): String? = try {
        val conn = (URL(url).openConnection() as HttpURLConnection).apply {
            connectTimeout = 10_000
            readTimeout = 10_000
            setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 16) AppleWebKit/537.36")
            setRequestProperty("Accept", "application/json")
        }
        try {
            if (conn.responseCode == HttpURLConnection.HTTP_OK) {
                conn.inputStream.bufferedReader().use { it.readText() }
            } else null
        } finally {
            // This runs on success and on failure, so the connection is closed before the body or
            // null is returned.
            conn.disconnect()
        }
    } catch (_: Throwable) {
        null
    }
}
