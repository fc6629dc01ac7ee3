// Stand-in for 3g.163.com (the esports news list, JSONP, paged by start-size) and
// cms-bucket.ws.126.net (the articles' pictures, drawn), which data/esports/EsportsApi.kt and the
// esports screen read. Answers from stubs/web/data/3g.163.com/articles.txt.
// Not part of the app; compiled as a test source root.
package com.quaviro.stubs.web

import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

/**
 * - `GET 3g.163.com/touch/reconstruct/article/list/<channel>/<start>-<size>.html`:
 *   `artiList({"<channel>":[…]})` with the articles start until start+size; past the end an empty array.
 * - `GET 3g.163.com/news/article/<docid>.html`: the article page.
 * - `GET cms-bucket.ws.126.net/esports/<docid>.png`: the article's picture.
 */
object EsportsNewsService : ServiceHandler {
    private const val HOST = "3g.163.com"
    private const val IMG = "cms-bucket.ws.126.net"
    override val hosts = listOf(HOST, IMG)

    private fun articles() = StubData.sections(HOST, "articles.txt").records

    override fun handle(request: StubRequest): StubResponse {
        val seg = request.segments
        if (request.host == IMG) {
            val a = articles().firstOrNull { "${it.id}.png" == seg.lastOrNull() } ?: return StubResponse.notFound(request.path)
            val base = TinyPng.parseColor(a["color"]!!)
            return StubResponse.png(TinyPng(320, 180).apply {
                gradient(TinyPng.lighten(base, 0.2f), TinyPng.darken(base, 0.3f))
                circle(240, 70, 40, TinyPng.lighten(base, 0.6f))
            }.toPng())
        }
        if (seg.size == 3 && seg[0] == "news" && seg[1] == "article") {
            val a = articles().firstOrNull { "${it.id}.html" == seg[2] } ?: return StubResponse.notFound(request.path)
            return StubResponse.html("<html><body><h1>${htmlText(a["title"]!!)}</h1><p>${htmlText(a["digest"] ?: "")}</p></body></html>")
        }
        val m = Regex("""^(\d+)-(\d+)\.html$""").find(seg.lastOrNull() ?: "")
        if (seg.size != 6 || seg[0] != "touch" || m == null) return StubResponse.notFound(request.path)
        val start = m.groupValues[1].toInt()
        val size = m.groupValues[2].toInt()
        val fmt = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
        val now = ZonedDateTime.now(ZoneId.of("Asia/Shanghai"))
        val page = articles().drop(start).take(size).joinToString(",", "[", "]") { a ->
            listOf(
                "docid" to a.id, "title" to a["title"]!!, "digest" to (a["digest"] ?: ""), "source" to a["source"]!!,
                "ptime" to fmt.format(now.minusHours(a["ago"]!!.toLong())),
                "imgsrc" to "http://$IMG/esports/${a.id}.png", "url" to "",
            ).joinToString(",", "{", "}") { (k, v) -> "\"$k\":${jsonString(v)}" }
        }
        return StubResponse.text("artiList({\"${seg[4]}\":$page})", type = "application/javascript; charset=utf-8")
    }
}
