/*
 * Fetches cnu.cc listings, work details and image bytes over HTTP on the IO dispatcher, holding no
 * mutable state. feed picks a URL by category and reads it through read. It then parses the text
 * as JSON in parseSelected, or as HTML by scanning cards in parseGallery and parseCard. detail
 * reads a work page, and parseDetail turns an embedded JSON image array plus some author fields
 * into a CnuDetail. normalizeCover makes image paths absolute and adds a thumbnail style for the
 * image host, and originalOf swaps that style for the full-size one.
 */
package com.quaviro.toolbox.data.image

import com.quaviro.toolbox.data.openHttpConnection
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/** cnu.cc 数据访问。 */
object CnuApi {

    private const val SITE = "http://www.cnu.cc"
    private const val IMG_HOST = "http://imgoss.cnu.cc"
    private const val UA_ANDROID =
        "Mozilla/5.0 (Linux; Android 14) AppleWebKit/537.36 Chrome/126.0.0.0 Mobile Safari/537.36"

    /** 分类显示名（收藏 / 原创 / 灵感 / 精选），index 0..3。 */
    val categories = listOf("收藏", "原创", "灵感", "精选")

    /**
     * An out-of-range index falls back to the label at index 0, so categoryLabel(7) gives "收藏".
     */
    fun categoryLabel(index: Int): String = categories.getOrElse(index) { categories[0] }

    suspend fun feed(category: Int, page: Int): CnuPage = withContext(Dispatchers.IO) {
        // Category 0 and anything outside 1..3 returns an empty page with no next page, without
        // touching the network.
        if (category !in 1..3) return@withContext CnuPage(emptyList(), false)
        // Category 3 puts the page in a path segment and answers with JSON, while 1 and 2 take a
        // query parameter and answer with HTML.
        val url = when (category) {
            1 -> "$SITE/discoveryPage/recent-0?page=$page"
            2 -> "$SITE/inspirationPage/recent-0?page=$page"
            else -> "$SITE/selectedsFlow/$page"
        }
        val html = read(url)
        // The kind string chooses the card marker, either "cnu-discovery-card" or
        // "cnu-inspiration-card".
        val items = if (category == 3) parseSelected(html) else parseGallery(html, if (category == 1) "discovery" else "inspiration")
        // 有内容就允许继续翻页
        CnuPage(items, items.isNotEmpty())
    }

    suspend fun detail(workId: String): CnuDetail? = withContext(Dispatchers.IO) {
        // A non-2xx status raises an IOException from read, which reaches the caller; a page
        // without usable images yields null.
        parseDetail(read("$SITE/works/$workId"))
    }

    /**
     * 下载图片字节。下载失败或内容为空时返回 null。
     */
    suspend fun download(url: String): ByteArray? = withContext(Dispatchers.IO) {
        // Any exception, including one from opening the connection, turns into null through
        // getOrNull.
        runCatching {
            val conn = openHttpConnection(url, 8000, 25000).apply {
                setRequestProperty("User-Agent", UA_ANDROID)
                setRequestProperty("Referer", "$SITE/")
                setRequestProperty("Accept", "image/avif,image/webp,image/*,*/*;q=0.8")
            }
            try {
                // An empty body becomes null through takeIf.
                conn.inputStream.use { it.readBytes() }.takeIf { it.isNotEmpty() }
            } finally {
                // Cleanup errors are swallowed so they cannot replace the bytes already read.
                runCatching { conn.errorStream?.close() }
                runCatching { conn.disconnect() }
            }
        }.getOrNull()
    }

    private fun read(url: String): String {
        val conn = openHttpConnection(url, 8000, 20000)
        conn.setRequestProperty("User-Agent", UA_ANDROID)
        try {
            // A status outside 200..299 throws instead of returning an error page for parsing; the
            // body is decoded as UTF-8.
            if (conn.responseCode !in 200..299) throw IOException("HTTP ${conn.responseCode}")
            return conn.inputStream.use { String(it.readBytes(), Charsets.UTF_8) }
        } finally {
            runCatching { conn.disconnect() }
        }
    }

    // ===== Gallery（原创 / 灵感） =====
    private fun parseGallery(html: String, kind: String): List<CnuVisionItem> {
        val marker = "<article class=\"cnu-$kind-card\""
        val results = mutableListOf<CnuVisionItem>()
        var start = html.indexOf(marker)
        // Each card spans from its marker to the next "</article>", and the next search starts at
        // that end; a marker with no closing tag stops the scan, dropping it and any later cards.
        while (start >= 0) {
            val end = html.indexOf("</article>", start)
            if (end < 0) break
            parseCard(html.substring(start, end), kind)?.let { results += it }
            start = html.indexOf(marker, end)
        }
        // Cards with a repeated work id keep only their first occurrence.
        return results.distinctBy { it.id }
    }

    private fun parseCard(block: String, kind: String): CnuVisionItem? {
        // A card with no work link or no img src is skipped.
        val id = regex("/works/(\\d+)").find(block)?.groupValues?.getOrNull(1) ?: return null
        val img = regex("<img[^>]+src=\"([^\"]+)\"").find(block)?.groupValues?.getOrNull(1) ?: return null
        // The title prefers the <strong> text, then the alt attribute, then an empty string.
        val title = regex("<strong>([^<]*)</strong>").find(block)?.groupValues?.getOrNull(1)?.trim()
            ?: regex("alt=\"([^\"]+)\"").find(block)?.groupValues?.getOrNull(1)?.trim() ?: ""
        // The match is lazy and reaches at most 400 characters past the author class to the first
        // span; DOT_MATCHES_ALL lets it cross line breaks.
        val author = regex("class=\"cnu-$kind-author\"[^>]*>.{0,400}?<span>([^<]*)</span>", setOf(RegexOption.DOT_MATCHES_ALL))
            .find(block)?.groupValues?.getOrNull(1)?.trim() ?: ""
        // The return inside ifBlank exits parseCard, so a cover that normalizes to blank drops the
        // card.
        val cover = normalizeCover(img).ifBlank { return null }
        return CnuVisionItem(id, title, cover, author, "")
    }

    // ===== 精选 =====
    private fun parseSelected(json: String): List<CnuVisionItem> {
        // Malformed JSON or a missing "data" array gives an empty list instead of throwing; each
        // entry is a day object holding a "works" array.
        val data = runCatching { JSONObject(json).optJSONArray("data") }.getOrNull() ?: return emptyList()
        val out = ArrayList<CnuVisionItem>()
        for (i in 0 until data.length()) {
            val day = data.optJSONObject(i) ?: continue
            val works = day.optJSONArray("works") ?: continue
            for (j in 0 until works.length()) {
                val w = works.optJSONObject(j) ?: continue
                val id = w.optString("id")
                val cover = normalizeCover(w.optString("cover"))
                // optString yields "" for absent keys, so works without an id or cover are
                // skipped.
                if (id.isBlank() || cover.isBlank()) continue
                out += CnuVisionItem(
                    id = id,
                    title = w.optString("title"),
                    coverUrl = cover,
                    author = w.optString("author_display_name"),
                    description = stripHtml(w.optString("body")),
                )
            }
        }
        return out.distinctBy { it.id }
    }

    // ===== Detail =====
    private fun parseDetail(html: String): CnuDetail? {
        // The JSON is the text after the first ">" following the imgs_json id, up to the next
        // "</div>".
        val imgsJson = between(html, "id=\"imgs_json\"", ">", "</div>") ?: return null
        val imgs = runCatching { JSONArray(imgsJson) }.getOrNull() ?: return null
        val images = ArrayList<CnuImage>()
        for (i in 0 until imgs.length()) {
            val o = imgs.optJSONObject(i) ?: continue
            val img = o.optString("img")
            if (img.isBlank()) continue
            // Missing width or height defaults to 0.
            images += CnuImage("$IMG_HOST/$img?x-oss-process=style/content", o.optInt("width", 0), o.optInt("height", 0))
        }
        if (images.isEmpty()) return null

        // The author id comes from the first /users/ link anywhere in the page, not only in the
        // author section.
        val authorId = regex("/users/(\\d+)").find(html)?.groupValues?.getOrNull(1) ?: ""
        // If "author-info" is absent, substringAfter returns the whole page, so the name and
        // avatar come from the page's first matches.
        val authorSection = html.substringAfter("author-info")
        val authorName = regex("<strong>([^<]*)</strong>").find(authorSection)?.groupValues?.getOrNull(1)?.trim() ?: ""
        val avatar = regex("<img[^>]+class=\"[^\"]*avatar[^\"]*\"[^>]+src=\"([^\"]+)\"").find(authorSection)
            ?.groupValues?.getOrNull(1)?.let { normalizeCover(it) } ?: ""
        val description = runCatching { stripHtml(between(html, "id=\"work_body\"", ">", "</div>") ?: "") }.getOrDefault("")

        return CnuDetail(authorId, avatar, authorName, description, images)
    }

    // ===== Helpers =====
    private fun normalizeCover(raw: String): String {
        // The text "&amp;" is decoded because src attributes in HTML carry escaped ampersands.
        val src = raw.trim().replace("&amp;", "&")
        if (src.isBlank()) return ""
        val full = when {
            src.startsWith("http://") || src.startsWith("https://") -> src
            src.startsWith("//") -> "http:$src"
            src.startsWith("/") -> "$SITE$src"
            else -> "$IMG_HOST/$src"
        }
        if (full.contains("imgoss.cnu.cc") && !full.contains("x-oss-process")) {
            return "$full${if (full.contains("?")) "&" else "?"}x-oss-process=style/flow324"
        }
        return full
    }

    /** 获取原始全尺寸 URL。 */
    fun originalOf(url: String): String {
        // The whole query is dropped, along with any unrelated parameters, so
        // ".../a.jpg?x-oss-process=style/flow324" becomes ".../a.jpg?x-oss-process=style/content".
        val q = url.indexOf('?')
        val base = if (q > 0) url.substring(0, q) else url
        return if (base.contains("imgoss.cnu.cc")) "$base?x-oss-process=style/content" else base
    }

    /**
     * Line breaks become newlines before tags are stripped, or they would vanish. &amp; is decoded
     * last, so "&amp;nbsp;" ends as "&nbsp;" rather than a space.
     */
    private fun stripHtml(html: String): String =
        html.replace(Regex("<br\\s*/?>"), "\n")
            .replace(Regex("</p>"), "\n")
            .replace(Regex("<[^>]+>"), "")
            .replace("&nbsp;", " ")
            .replace("&amp;", "&")
            .replace("\r", "")
            .trim()

    /**
     * The open marker is searched from idMarker onward and the close marker after it; the trimmed
     * text between them is returned, or null if any marker is missing.
     */
    private fun between(src: String, idMarker: String, open: String, close: String): String? {
        val i = src.indexOf(idMarker)
        if (i < 0) return null
        val s = src.indexOf(open, i)
        if (s < 0) return null
        val e = src.indexOf(close, s + open.length)
        if (e < 0) return null
        return src.substring(s + open.length, e).trim()
    }

    /**
     * Each call compiles a fresh Regex.
     */
    private fun regex(pattern: String, options: Set<RegexOption> = emptySet()): Regex = Regex(pattern, options)
}
