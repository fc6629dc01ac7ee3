/*
 * Fetches the daily news summary over HTTP and turns its JSON into a DailyNews value. fetch
 * switches to the IO dispatcher and calls httpGet for the raw body. It then checks the code field,
 * reads the data object and collects the news lines. Any failure along the way yields null instead
 * of an exception.
 */
package com.quaviro.toolbox.data

import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * 每日 60 秒读懂世界（60s.coolsong.com/v2/60s）
 *
 * 响应：
 * ```
 * {
 *   "code": 200,
 *   "data": {
 *     "date": "...",
 *     "day_of_week": "...",
 *     "lunar_date": "...",
 *     "news": ["...", "..."]
 *   }
 * }
 * ```
 */
object DailyNewsApi {

    /**
     * Missing date, weekday or lunar fields become empty strings. As built by fetch, news always
     * holds at least one non-blank line.
     */
    data class DailyNews(
        val date: String,
        val weekDay: String,
        val lunarDate: String,    // "" 若无
        val news: List<String>,
    )

    /** 在 IO 线程抓取；网络/解析失败或无内容时返 null */
    suspend fun fetch(): DailyNews? = withContext(Dispatchers.IO) {
        runCatching {
            // A null body covers both a non-200 status and a network error, since httpGet swallows
            // both.
            val body = httpGet("https://60s.coolsong.com/v2/60s") ?: return@runCatching null
            val root = JSONObject(body)
            // optInt gives 0 when code is absent or not numeric, so such payloads are rejected as
            // well.
            if (root.optInt("code") != 200) return@runCatching null
            val data = root.optJSONObject("data") ?: return@runCatching null
            val date = data.optString("date", "")
            val day = data.optString("day_of_week", "")
            val lunar = data.optString("lunar_date", "")
            val newsArr = data.optJSONArray("news")
            val news = buildList {
                if (newsArr != null) {
                    for (i in 0 until newsArr.length()) {
                        // Blank entries are skipped: for example, ["a", "", " "] keeps only "a".
                        val s = newsArr.optString(i)
                        if (s.isNotBlank()) add(s)
                    }
                }
            }
            // With no usable lines there is nothing to show, so the caller gets null rather than
            // an empty result.
            if (news.isEmpty()) return@runCatching null
            DailyNews(date, day, lunar, news)
        }.getOrNull()
    }

    private fun httpGet(url: String): String? = runCatching {
        val conn = URL(url).openConnection() as HttpURLConnection
        try {
            conn.connectTimeout = 10_000
            conn.readTimeout = 10_000
            conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 16) AppleWebKit/537.36")
            conn.setRequestProperty("Accept", "application/json")
            // Only status 200 returns a body; any other status returns null without reading the
            // error stream.
            if (conn.responseCode == 200) {
                conn.inputStream.bufferedReader().use { it.readText() }
            } else null
        } finally {
            // Runs whether reading succeeds or throws, so the connection is released before
            // runCatching turns any error into null.
            conn.disconnect()
        }
    }.getOrNull()
}
