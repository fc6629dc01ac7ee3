// Stand-in for feeds.example, a site the RSS reader subscribes to: each feed of
// stubs/web/data/feeds.example/feeds.txt as RSS 2.0 and as Atom, and an HTML page that is no feed.
// Not part of the app; compiled as a test source root.
package com.quaviro.stubs.web

import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

/**
 * - `GET /rss/<id>`: feed <id> as RSS 2.0 (`pubDate` in RFC 822, content in `description`).
 * - `GET /atom/<id>`: the same feed as Atom (`published` in ISO 8601, `content type="html"`).
 * - `GET /<id>/<n>.html` and any other `.html` path: an HTML page (the items' links point here).
 * Unknown id → 404.
 */
object FeedHostService : ServiceHandler {
    const val HOST = "feeds.example"
    override val hosts = listOf(HOST)

    private class Item(val n: Int, val title: String, val date: Instant, val author: String, val content: String)

    override fun handle(request: StubRequest): StubResponse {
        val seg = request.segments
        if (seg.lastOrNull()?.endsWith(".html") == true) return StubResponse.html("<html><body><h1>${htmlText(request.path)}</h1></body></html>")
        if (seg.size != 2) return StubResponse.notFound(request.path)
        val record = StubData.sections(HOST, "feeds.txt")[seg[1]] ?: return StubResponse.notFound(seg[1])
        val items = record.entries.mapNotNull { Regex("^item\\.(\\d+)\\.title$").find(it.first)?.groupValues?.get(1)?.toInt() }
            .map { n -> val g = record.group("item.$n."); Item(n, g["title"]!!, Instant.parse(g["date"]!!), g["author"] ?: "", g["content"] ?: "") }
        val site = "https://$HOST/${seg[1]}"
        val xml = when (seg[0]) {
            "rss" -> buildString {
                append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>")
                append("<title>${htmlText(record["title"]!!)}</title><link>$site/</link><description>${htmlText(record["description"] ?: "")}</description>")
                items.forEach {
                    append("<item><title>${htmlText(it.title)}</title><link>$site/${it.n}.html</link><author>${htmlText(it.author)}</author>")
                    append("<pubDate>${DateTimeFormatter.RFC_1123_DATE_TIME.format(it.date.atOffset(ZoneOffset.UTC))}</pubDate>")
                    append("<description>${htmlText(it.content)}</description></item>")
                }
                append("</channel></rss>\n")
            }
            "atom" -> buildString {
                append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<feed xmlns=\"http://www.w3.org/2005/Atom\">")
                append("<title>${htmlText(record["title"]!!)}</title><subtitle>${htmlText(record["description"] ?: "")}</subtitle><link href=\"$site/\"/>")
                items.forEach {
                    append("<entry><title>${htmlText(it.title)}</title><link rel=\"alternate\" href=\"$site/${it.n}.html\"/>")
                    append("<author><name>${htmlText(it.author)}</name></author><published>${it.date}</published>")
                    append("<content type=\"html\">${htmlText(it.content)}</content></entry>")
                }
                append("</feed>\n")
            }
            else -> return StubResponse.notFound(request.path)
        }
        return StubResponse.text(xml, type = if (seg[0] == "rss") "application/rss+xml; charset=utf-8" else "application/atom+xml; charset=utf-8")
    }
}
