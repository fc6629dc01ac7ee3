/*
 * Loads one page of game news as JSONP over HTTP and turns it into EsportsArticle objects, each
 * tagged with an EsportsTopic. fetchPage works out the page offset, httpGet fetches the text, and
 * parse strips the wrapper, cleans up each entry's fields and classifies it. Every failure, from
 * network errors to malformed JSON, ends up as a failed Result rather than a thrown exception.
 */
package com.quaviro.toolbox.data.esports

import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

/**
 * Fetches esports / game news from a JSONP endpoint (163.com), parses it, classifies each article
 * into an [EsportsTopic], and paginates via the `start-size.html` scheme.
 */
object EsportsApi {
    private const val HOST = "https://3g.163.com/touch/reconstruct/article/list/BAI6RHDKwangning/"

    /** Fetch one page. `page` starts at 1; `pageSize` is clamped to 1..50. */
    suspend fun fetchPage(page: Int, pageSize: Int = 20): Result<List<EsportsArticle>> =
        withContext(Dispatchers.IO) {
            runCatching {
                val size = pageSize.coerceIn(1, 50)
                // The offset is a zero-based item index. Page 3 with size 20 gives start 40 and
                // requests "40-20.html"; page 0 or below is treated as page 1.
                val start = (page.coerceAtLeast(1) - 1) * size
                // A null body here means a network error or a non-200 status. error() turns it
                // into a failed Result.
                val body = httpGet("$HOST$start-$size.html")
                    ?: error("暂时无法获取资讯")
                parse(body)
            }
        }

    /** Strip the JSONP wrapper and turn the array under the first key into a list of [EsportsArticle]. */
    @Throws(JSONException::class)
    private fun parse(text: String): List<EsportsArticle> {
        // Text with no "(" or no ")" after it yields an empty list rather than a failure.
        val s = text.indexOf('(').takeIf { it >= 0 } ?: return emptyList()
        val e = text.lastIndexOf(')').takeIf { it > s } ?: return emptyList()
        val json = text.substring(s + 1, e)
        val root = JSONObject(json)
        // Only the array under whichever key keys() yields first is read; any other keys are
        // ignored.
        val key = root.keys().asSequence().firstOrNull() ?: return emptyList()
        val arr = root.optJSONArray(key) ?: return emptyList()
        val fmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
            .also { it.timeZone = TimeZone.getTimeZone("Asia/Shanghai") }
        val out = ArrayList<EsportsArticle>(arr.length())
        for (i in 0 until arr.length()) {
            val o = arr.optJSONObject(i) ?: continue
            val title = o.optString("title", "")
            if (title.isBlank()) continue
            val digest = o.optString("digest", "")
            val docId = o.optString("docid", "")
            // With no docid, the title's hash stands in, so two items with the same title get the
            // same id.
            val id = docId.ifBlank { title.hashCode().toString() }
            val ptime = o.optString("ptime", "")
            // A blank or unparseable ptime gives 0 instead of failing the whole page.
            val millis = runCatching { fmt.parse(ptime)?.time ?: 0L }.getOrDefault(0L)
            val url = o.optString("url", "")
            val link = if (url.isBlank() && docId.isNotBlank()) "https://3g.163.com/news/article/$docId.html" else url
            val img = o.optString("imgsrc", "").replaceFirst("http://", "https://")
            out.add(
                EsportsArticle(
                    id = id,
                    title = decodeEntities(title),
                    summary = decodeEntities(digest),
                    source = o.optString("source", ""),
                    imageUrl = img,
                    link = link,
                    publishedAt = ptime,
                    publishedAtMillis = millis,
                    topic = classify(title + digest)
                )
            )
        }
        return out
    }

    /**
     * "&amp;" is replaced last so that an escaped entity decodes only once: "&amp;lt;" becomes
     * "&lt;", not "<".
     */
    private fun decodeEntities(text: String): String = text
        .replace("&quot;", "\"")
        .replace("&lt;", "<").replace("&gt;", ">").replace("&#39;", "'").replace("&nbsp;", " ").replace("&amp;", "&")

    /**
     * Topics are checked in declaration order and the first keyword match wins. OTHER is skipped
     * in the search and used only when nothing matches.
     */
    private fun classify(text: String): EsportsTopic =
        EsportsTopic.entries.firstOrNull { topic ->
            topic != EsportsTopic.OTHER && topic.keywords.any { text.contains(it, ignoreCase = true) }
        } ?: EsportsTopic.OTHER

    /** Plain GET → body string, or null on any failure (no thrown exception). */
    private fun httpGet(url: String): String? = try {
        val conn = (URL(url).openConnection() as HttpURLConnection).apply {
            connectTimeout = 10_000; readTimeout = 10_000
            setRequestProperty(
                "User-Agent",
                "Mozilla/5.0 (Linux; Android 16) AppleWebKit/537.36"
            )
        }
        try {
            if (conn.responseCode == 200) conn.inputStream.bufferedReader().use { it.readText() }
            else null
        } finally {
            conn.disconnect()
        }
    } catch (_: Throwable) {
        null
    }
}
