/*
 * Fetches the science-news JSON feed on the IO dispatcher and turns it into a Feed of trimmed,
 * non-blank items. fetch calls httpGet, parses the body with org.json, checks the code field,
 * filters the data array and wraps the result. Any failure at any step collapses to null, so
 * callers need only a null check.
 */
package com.quaviro.toolbox.data

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * 科学新知 —— 调用 https://api.pearapi.ai/api/sciencenews/
 *
 * 返回格式:
 *   {"code":200, "data":[{"time":"...","title":"..."}, ...], "update":"...", "count":...}
 *
 * 纯 HttpURLConnection + org.json 实现。失败一律返回 null。
 */
object ScienceNewsApi {

    private const val ENDPOINT = "https://api.pearapi.ai/api/sciencenews/"

    data class Item(
        val time: String,
        val title: String
    )

    data class Feed(
        val update: String,
        val count: Int,
        val items: List<Item>
    )

    suspend fun fetch(): Feed? = withContext(Dispatchers.IO) {
        runCatching {
            // A null body, from a network error or a non-200 status, ends the whole call with null
            // rather than an empty feed.
            val raw = httpGet(ENDPOINT) ?: return@withContext null
            val root = JSONObject(raw)
            // A missing code field reads as 0, so it also yields null.
            if (root.optInt("code") != 200) return@withContext null
            val data = root.optJSONArray("data") ?: return@withContext null

            // Entries that are not objects, or whose trimmed title is blank, are dropped; titles
            // "A", "  ", "B" give two items.
            val list = (0 until data.length()).mapNotNull { i ->
                val o = data.optJSONObject(i) ?: return@mapNotNull null
                val title = o.optString("title", "").trim()
                if (title.isBlank()) return@mapNotNull null
                Item(
                    time = o.optString("time", "").trim(),
                    title = title
                )
            }
            // A feed with no usable items is reported as null.
            if (list.isEmpty()) return@withContext null

            Feed(
                update = root.optString("update", ""),
                count = root.optInt("count", list.size),
                items = list
            )
        }.getOrNull()
    }

    /**
     * 通用 GET，返回字符串或 null。任意异常、HTTP 非 200 都降级为 null。
     */
    private fun httpGet(url: String): String? = runCatching {
        val conn = (URL(url).openConnection() as HttpURLConnection).apply {
            // Connect and read each time out after 10 seconds; the finally block disconnects
            // whether the read succeeds or throws.
            connectTimeout = 10_000
            readTimeout = 10_000
            setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 16) AppleWebKit/537.36")
            setRequestProperty("Accept", "application/json")
        }
        try {
            // Only status 200 is read, decoded as UTF-8.
            if (conn.responseCode == HttpURLConnection.HTTP_OK) {
                BufferedReader(InputStreamReader(conn.inputStream, Charsets.UTF_8)).use { it.readText() }
            } else null
        } finally {
            conn.disconnect()
        }
    }.getOrNull()
}
