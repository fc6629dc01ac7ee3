/*
 * Fetches benchmark ranking lists per tab, scraping the official ranking HTML first and falling
 * back to a JSON API when that yields nothing. load is the entry point. It checks a per-tab cache,
 * then calls loadFromOfficial and, if needed, loadFromApi, each of which goes through httpGet and
 * a parser. Both parsers pass their rows through withPercent to fill in missing percentages. The
 * cache map is shared across callers and holds the fetch time alongside each list.
 */
package com.quaviro.toolbox.data.devicebench

import com.quaviro.toolbox.data.openHttpConnection
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

object AntutuRankingApi {
    /**
     * Five minutes in milliseconds; a cached list younger than this is returned without a request.
     */
    private const val CACHE_MS = 5L * 60L * 1000L
    /**
     * Keyed by tab, each value pairs the fetch timestamp with its entries; a concurrent map
     * because load may run from several coroutines at once.
     */
    private val cache = ConcurrentHashMap<AntutuTab, Pair<Long, List<AntutuEntry>>>()

    private val officialUrls = mapOf(
        AntutuTab.ANDROID to "https://www.antutu.com/ranking?type=1&level=1",
        AntutuTab.PAD to "https://www.antutu.com/ranking?type=1&level=2",
        AntutuTab.IOS to "https://www.antutu.com/ranking/ios",
        AntutuTab.AUTO to "https://www.antutu.com/ranking/auto",
    )

    /**
     * getValue throws for a tab with no URL; all four AntutuTab constants have one.
     */
    fun officialUrl(tab: AntutuTab): String {
        return officialUrls.getValue(tab)
    }
    private val liRegex = Regex("<li[^>]*>(.*?)</li>", RegexOption.DOT_MATCHES_ALL)

    /**
     * Captures the width percentage from the nrank-a element's style, e.g. "width: 87.5%" gives
     * 87.5.
     */
    private val percentRegex = Regex("nrank-a\"[^>]*width:\\s*([\\d.]+)%")

    private val rankRegex = Regex("numrank[^>]*>\\s*(\\d+)")

    private val modelRegex = Regex("model-name\"[^>]*>(.*?)</span>", RegexOption.DOT_MATCHES_ALL)

    private val memoryRegex = Regex("memory\"[^>]*>(.*?)</span>", RegexOption.DOT_MATCHES_ALL)
    /**
     * force only skips the freshness check; the new result still replaces the cache. Errors in
     * either source are swallowed by runCatching, so the caller gets an IOException only when both
     * come back empty, and an older cache entry is then left untouched.
     */
    suspend fun load(tab: AntutuTab, force: Boolean = false): List<AntutuEntry> = withContext(Dispatchers.IO) {
        val now = System.currentTimeMillis()
        if (!force) {
            val cached = cache[tab]
                if (cached != null && now - cached.first < CACHE_MS) {
                    return@withContext cached.second
            }
        }
        // Official ranking page first, third-party API as fallback.
        val entries = runCatching { loadFromOfficial(tab) }.getOrNull().orEmpty()
                .ifEmpty { runCatching { loadFromApi(tab) }.getOrNull().orEmpty() }
                .ifEmpty { throw IOException("no ranking data") }
        // The timestamp is taken at the start of the call, not after the fetch finishes.
        cache[tab] = now to entries
        entries
    }

    internal fun loadFromApi(tab: AntutuTab): List<AntutuEntry> {
        val text = httpGet("https://api.zxki.cn/api/ranking?type=${tab.key}") ?: return emptyList()
        return parseApiText(text)
    }

    internal fun loadFromOfficial(tab: AntutuTab): List<AntutuEntry> {
        val html = this.httpGet(officialUrl(tab)) ?: return emptyList()
        return parseOfficial(html)
    }

    /**
     * Any exception or non-2xx status yields null, and the connection is disconnected on both
     * paths.
     */
    private fun httpGet(url: String): String? = runCatching {
        val connection = openHttpConnection(url, 10_000, 18_000)
        connection.setRequestProperty(
            "User-Agent",
            "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 " +
                    "(KHTML, like Gecko) Chrome/124.0 Safari/537.36",
        )
        try {
            if (connection.responseCode !in 200..299) return null
            connection.inputStream.bufferedReader().use { reader -> reader.readText() }
        } finally {
            connection.disconnect()
        }
    }.getOrNull()

    /**
     * Each row follows a "newrank-b" marker, so text before the first marker is dropped. A row
     * needs at least six li items: a header holding rank, model and spec, then five scores in the
     * order CPU, GPU, memory, UX, total.
     */
    private fun parseOfficial(html: String): List<AntutuEntry> {
        val result = LinkedHashMap<Int, AntutuEntry>()
        for (block in html.split("newrank-b").drop(1)) {
            val section = block.substringBefore("</ul>")
            val fields = liRegex.findAll(section).map { it.groupValues[1] }.toList()
            if (fields.size < 6) continue
            val header = fields[0]
            val rank = rankRegex.find(header)?.groupValues?.get(1)?.toIntOrNull() ?: continue
            val model = modelRegex.find(header)?.groupValues?.get(1)?.cleanHtml().orEmpty()
            if (model.isBlank()) continue
            val spec = memoryRegex.find(header)?.groupValues?.get(1)?.cleanHtml().orEmpty()
            // Only digit characters are kept, so "1,234,567" becomes 1234567; a cell with no
            // digits, or one too large for Int, becomes 0.
            val scores = fields.drop(1).take(5).map { li ->
                li.filter { it.isDigit() }.toIntOrNull() ?: 0
            }
            if (scores.size < 5) continue
            val percent = percentRegex.find(section)?.groupValues?.get(1)?.toFloatOrNull() ?: 0f
            // Keyed by rank, so a later row with the same rank replaces the earlier one.
            result[rank] = AntutuEntry(
                rank = rank,
                model = model,
                spec = spec,
                cpu = scores[0],
                gpu = scores[1],
                mem = scores[2],
                ux = scores[3],
                total = scores[4],
                percent = percent,
            )
        }
        return result.values.sortedBy { it.rank }.withPercent()
    }

    // Fills in missing percentages relative to the highest total score.
    private fun List<AntutuEntry>.withPercent(): List<AntutuEntry> {
        // An empty list or a top total of zero returns the list unchanged. Example: totals
        // 2,000,000 and 1,500,000 with no percent get 100 and 75.
        val maxTotal = maxOfOrNull { it.total }?.takeIf { it > 0 } ?: return this
        return map { row ->
            if (row.percent > 0f) row else row.copy(percent = row.total * 100f / maxTotal)
        }
    }

    /**
     * Tags are stripped before entities are decoded, and &amp; is decoded last so "&amp;lt;"
     * yields "&lt;" rather than "<".
     */
    private fun String.cleanHtml(): String =
        replace(Regex("<[^>]+>"), "")
            .replace("&nbsp;", " ")
            .replace("&lt;", "<")
            .replace("&gt;", ">")
            .replace("&quot;", "\"")
            .replace("&#39;", "'")
            .replace("&amp;", "&")
            .trim()

    /**
     * Accepts either a bare JSON array or an object with a "data" array; a missing data array
     * gives an empty list. Malformed JSON throws, which load catches.
     */
    fun parseApiText(text: String): List<AntutuEntry> {
        val trimmed = text.trim()
        val root = if (trimmed.startsWith("{")) {
            JSONObject(trimmed).optJSONArray("data")
        } else {
            JSONArray(trimmed)
        } ?: return emptyList()
        val out = ArrayList<AntutuEntry>(root.length())
        for (i in 0 until root.length()) {
            val obj = root.optJSONObject(i) ?: continue
            val model = obj.optString("model").trim()
            if (model.isBlank()) continue
            out.add(
                AntutuEntry(
                    rank = obj.optInt("rank", 0),
                    model = model,
                    spec = obj.optString("spec").trim(),
                    cpu = obj.optInt("cpu", 0),
                    gpu = obj.optInt("gpu", 0),
                    mem = obj.optInt("mem", 0),
                    ux = obj.optInt("ux", 0),
                    total = obj.optInt("total", 0),
                    percent = 0f,
                ),
            )
        }
        // Rows without a positive rank are dropped; since percent is always 0 here, withPercent
        // computes every percentage from totals.
        return out.filter { it.rank > 0 }.withPercent()
    }
}
