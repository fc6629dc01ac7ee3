// Stand-in for www.cnu.cc and its image host imgoss.cnu.cc, which data/image/CnuApi.kt reads.
// Answers from stubs/web/data/www.cnu.cc/works.txt; the pictures are drawn. Not part of the app;
// test source root.
package com.quaviro.stubs.web

/**
 * - `/discoveryPage/recent-0?page=N`, `/inspirationPage/recent-0?page=N`: page N (from 1) of the
 *   original / inspiration works as HTML cards, [PAGE] a page; past the end a page without cards.
 * - `/selectedsFlow/N`: page N of the selected works as JSON, grouped by day.
 * - `/works/<id>`: the work's page (author, body, its images as JSON in `#imgs_json`); unknown → 404.
 * - imgoss.cnu.cc `/<file>`: the image of that file, drawn in its colour at its size.
 */
object CnuService : ServiceHandler {
    private const val HOST = "www.cnu.cc"
    const val PAGE = 2
    override val hosts = listOf(HOST, "imgoss.cnu.cc")

    private fun works() = StubData.sections(HOST, "works.txt").records

    private fun page(kind: String, n: Int) = works().filter { it["kind"] == kind }.drop((n - 1).coerceAtLeast(0) * PAGE).take(PAGE)

    private fun images(w: Sections.Record) = w.all("image").map { it.split(' ') }

    override fun handle(request: StubRequest): StubResponse {
        if (request.host != HOST) return picture(request.segments.lastOrNull().orEmpty())
        val s = request.segments
        return when {
            s.size == 2 && s[0] in setOf("discoveryPage", "inspirationPage") -> {
                val kind = s[0].removeSuffix("Page")
                StubResponse.html("<html><body><div class=\"list\">" + page(kind, request.intParam("page") ?: 1).joinToString("") { card(kind, it) } + "</div></body></html>")
            }
            s.size == 2 && s[0] == "selectedsFlow" -> {
                val works = page("selected", s[1].toIntOrNull() ?: 1).joinToString(",") {
                    "{\"id\":${it.id},\"title\":${jsonString(it["title"]!!)},\"cover\":${jsonString(images(it).firstOrNull()?.get(0).orEmpty())}," +
                        "\"author_display_name\":${jsonString(it["author"]!!)},\"body\":${jsonString(it["body"].orEmpty())}}"
                }
                StubResponse.json("{\"data\":[" + (if (works.isEmpty()) "" else "{\"day\":\"2026-12-01\",\"works\":[$works]}") + "]}")
            }
            s.size == 2 && s[0] == "works" -> works().firstOrNull { it.id == s[1] }?.let { StubResponse.html(workPage(it)) }
                ?: StubResponse.notFound(request.path)
            else -> StubResponse.notFound(request.path)
        }
    }

    private fun card(kind: String, w: Sections.Record) =
        "<article class=\"cnu-$kind-card\"><a href=\"/works/${w.id}\"><img src=\"${images(w).firstOrNull()?.get(0).orEmpty()}\" alt=\"${htmlText(w["title"]!!)}\">" +
            "<strong>${htmlText(w["title"]!!)}</strong></a><div class=\"cnu-$kind-author\"><a href=\"/users/${w["authorId"]}\"><span>${htmlText(w["author"]!!)}</span></a></div></article>\n"

    private fun workPage(w: Sections.Record): String {
        val imgs = images(w).joinToString(",", "[", "]") { (file, size) ->
            "{\"img\":${jsonString(file)},\"width\":${size.substringBefore('x')},\"height\":${size.substringAfter('x')}}"
        }
        return "<html><body><h1>${htmlText(w["title"]!!)}</h1><div class=\"author-info\"><a href=\"/users/${w["authorId"]}\">" +
            "<img class=\"avatar\" src=\"avatar_${w["authorId"]}.jpg\"><strong>${htmlText(w["author"]!!)}</strong></a></div>" +
            "<div id=\"work_body\">${w["body"].orEmpty()}</div><div id=\"imgs_json\" style=\"display:none\">$imgs</div></body></html>"
    }

    private fun picture(file: String): StubResponse {
        val spec = works().flatMap { images(it) }.firstOrNull { it[0] == file }
        val (w, h) = (spec?.get(1) ?: "64x64").split('x').map { it.toInt() / 8 }
        val img = TinyPng(w, h)
        img.fill(TinyPng.parseColor(spec?.get(2) ?: "#777777"))
        img.circle(w / 2, h / 2, minOf(w, h) / 3, TinyPng.lighten(TinyPng.parseColor(spec?.get(2) ?: "#777777"), 0.5f))
        return StubResponse.png(img.toPng())
    }
}
