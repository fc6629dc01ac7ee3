/*
 * Fetches a feed over HTTP, parses the RSS or Atom XML into a ParsedFeed, and stores feeds and
 * articles in RssStore. add and refresh both call fetch, which checks the URL, downloads the body
 * and hands it to parse. They then save or update the RssFeed and pass the parsed articles to
 * merge, which turns them into RssArticle values under the feed's id. Nothing here switches
 * threads, so the network work runs on whichever thread calls add, refresh or fetch.
 */
package com.quaviro.toolbox.data

import java.io.ByteArrayInputStream
import java.text.SimpleDateFormat
import java.util.Locale
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element

/** 抓取并解析 RSS 2.0 / Atom 订阅，结果并入 [RssStore]。出错时抛出带提示文字的异常。 */
object RssFetcher {

    /** 读取 [url] 并解析为订阅。 */
    fun fetch(url: String): ParsedFeed {
        val clean = url.trim()
        require(clean.startsWith("http://") || clean.startsWith("https://")) { "请输入以 http:// 或 https:// 开头的订阅地址" }
        val conn = openHttpConnection(clean, 10_000, 15_000)
        val bytes = try {
            val code = conn.responseCode
            // A non-2xx status throws IllegalStateException, for example "获取失败：HTTP 404". The body
            // is read fully into memory only on success.
            check(code in 200..299) { "获取失败：HTTP $code" }
            conn.inputStream.use { it.readBytes() }
        } finally {
            // Runs whether reading succeeds or fails, so the connection is released before parse
            // runs or an exception leaves fetch.
            conn.disconnect()
        }
        return parse(clean, bytes)
    }

    /** 按根元素区分 RSS（rss/channel/item）与 Atom（feed/entry）。 */
    fun parse(sourceUrl: String, bytes: ByteArray): ParsedFeed {
        // Malformed or non-XML bytes make the parser throw. runCatching turns that into a null
        // root, which the when below sends to NOT_A_FEED.
        val root = runCatching {
            DocumentBuilderFactory.newInstance().apply { isNamespaceAware = true }
                .newDocumentBuilder().parse(ByteArrayInputStream(bytes)).documentElement
        }.getOrNull()
        // Namespace awareness provides localName, so a prefixed root such as "atom:feed" still
        // matches "feed". tagName is used when localName is null.
        return when (root?.localName ?: root?.tagName) {
            "rss" -> {
                // root!! cannot fail here, because a null root gives a null key and reaches else.
                // An rss root without a channel child is rejected with the same message.
                val ch = root!!.child("channel") ?: throw IllegalArgumentException(NOT_A_FEED)
                ParsedFeed(sourceUrl, ch.text("title"), ch.text("description"), ch.text("link"),
                    ch.child("image")?.text("url") ?: "",
                    ch.children("item").map { item ->
                        val content = item.text("encoded").ifBlank { item.text("description") }
                        // For each item, link falls back to guid, author to a creator element, and
                        // the body to an encoded element before description. Because children
                        // matches on local names, prefixed tags such as content:encoded and
                        // dc:creator are found as "encoded" and "creator". The summary always
                        // comes from description, even when the body came from encoded.
                        ParsedArticle(item.text("title"), item.text("link").ifBlank { item.text("guid") },
                            item.text("author").ifBlank { item.text("creator") }, parseDate(item.text("pubDate")),
                            plain(item.text("description")), content,
                            item.child("enclosure")?.getAttribute("url").orEmpty())
                    })
            }
            "feed" -> ParsedFeed(sourceUrl, root!!.text("title"), root.text("subtitle"), root.atomLink(),
                root.text("icon"),
                root.children("entry").map { e ->
                    val content = e.text("content").ifBlank { e.text("summary") }
                    // Each Atom entry takes the first link whose rel is alternate or missing, the
                    // author from author/name, and the date from published, or from updated when
                    // published is blank. The summary falls back to the body when summary is
                    // blank. No image URL is read.
                    ParsedArticle(e.text("title"), e.atomLink(), e.child("author")?.text("name") ?: "",
                        parseDate(e.text("published").ifBlank { e.text("updated") }),
                        plain(e.text("summary").ifBlank { content }), content, "")
                })
            else -> throw IllegalArgumentException(NOT_A_FEED)
        }
    }

    /** 添加订阅：抓取成功才保存，并存入其文章。同一地址已订阅时报错。 */
    fun add(url: String): RssFeed {
        // The duplicate check uses the trimmed URL and runs before any network call, so a repeated
        // address fails at once with IllegalArgumentException.
        require(RssStore.feedByUrl(url.trim()) == null) { "已订阅该地址" }
        val parsed = fetch(url)
        // A blank feed title is replaced by the source URL. lastFetchedAt is stamped only after
        // fetch has succeeded.
        val feed = RssFeed(RssStore.newFeedId(), parsed.sourceUrl, parsed.title.ifBlank { parsed.sourceUrl },
            parsed.description, parsed.siteUrl, parsed.iconUrl, lastFetchedAt = System.currentTimeMillis())
        // The feed is stored before its articles are merged. If fetch throws earlier, nothing is
        // saved.
        RssStore.addFeed(feed)
        merge(feed, parsed)
        return feed
    }

    /** 刷新一个订阅，返回新增文章数。 */
    fun refresh(feed: RssFeed): Int {
        val parsed = fetch(feed.url)
        // Only lastFetchedAt changes, on a copy of the passed feed. A fetch failure propagates
        // before this line, and RssStore is not touched.
        RssStore.updateFeed(feed.copy(lastFetchedAt = System.currentTimeMillis()))
        return merge(feed, parsed)
    }

    /**
     * Article ids come from RssStore.newArticleId, built from the feed id and the item link. The
     * count that mergeArticles returns is what refresh reports.
     */
    private fun merge(feed: RssFeed, parsed: ParsedFeed): Int = RssStore.mergeArticles(feed.id, parsed.articles.map {
        RssArticle(RssStore.newArticleId(feed.id, it.link), feed.id, it.title, it.link, it.author,
            it.publishedAt, it.summary, it.contentHtml, it.imageUrl)
    })

    /**
     * One message covers three cases: unparseable XML, an unknown root element, and an rss root
     * without a channel.
     */
    private const val NOT_A_FEED = "不是有效的 RSS / Atom 订阅"

    /**
     * The patterns are tried in this order: RFC 822 with seconds, RFC 822 without seconds, ISO
     * 8601 without milliseconds, ISO 8601 with milliseconds. A timestamp with milliseconds fails
     * the third pattern at the '.' and is parsed by the fourth. XXX accepts both "Z" and offsets
     * such as "+08:00".
     */
    private val DATE_FORMATS = listOf("EEE, dd MMM yyyy HH:mm:ss Z", "EEE, dd MMM yyyy HH:mm Z", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss.SSSXXX")

    /** RFC 822（RSS）或 ISO 8601（Atom）时间 → 毫秒；读不出为 0。 */
    fun parseDate(text: String): Long {
        val t = text.trim()
        // Blank input yields 0 without trying any pattern. 0 is also returned when no pattern
        // matches.
        if (t.isEmpty()) return 0L
        // runCatching is inline, so the return inside its lambda returns from parseDate itself. A
        // ParseException, or a null from parse hitting !!, is caught and the next pattern is
        // tried. Each attempt builds a fresh formatter with Locale.US so English day and month
        // names parse.
        for (f in DATE_FORMATS) runCatching { return SimpleDateFormat(f, Locale.US).parse(t)!!.time }
        return 0L
    }

    /** 去掉 HTML 标签与多余空白，作摘要。 */
    private fun plain(html: String): String =
        html.replace(Regex("<[^>]*>"), " ").replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&")
            .replace(Regex("\\s+"), " ").trim().take(300)

    /**
     * Scans only direct child nodes, not all descendants as getElementsByTagName would. So
     * ch.text("title") reads the channel's own title, not the first item's. Text and other
     * non-element nodes are skipped.
     */
    private fun Element.children(name: String): List<Element> {
        val out = mutableListOf<Element>()
        val nodes = childNodes
        // Names are compared by local name when one exists, otherwise by tag name.
        for (i in 0 until nodes.length) (nodes.item(i) as? Element)?.takeIf { (it.localName ?: it.tagName) == name }?.let(out::add)
        return out
    }

    /**
     * Returns the first matching direct child, or null when there is none.
     */
    private fun Element.child(name: String): Element? = children(name).firstOrNull()
    /**
     * A missing child and an empty element both give "", and text is trimmed. The ifBlank
     * fallbacks in parse depend on this.
     */
    private fun Element.text(name: String): String = child(name)?.textContent?.trim().orEmpty()

    /** Atom 的网页链接：rel 为 alternate 或未写的 link。 */
    private fun Element.atomLink(): String =
        children("link").firstOrNull { it.getAttribute("rel").ifBlank { "alternate" } == "alternate" }?.getAttribute("href").orEmpty()
}
