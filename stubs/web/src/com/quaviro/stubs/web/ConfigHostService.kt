// Stand-in for config-host.example: the published note pages the app reads its remote version,
// notices and banners from (data/AppConfigApi.kt, REMOTE_URL), and the banner pictures those
// pages point at. Answers from stubs/web/data/config-host.example/pages.txt.
// Not part of the app; compiled as a test source root.
package com.quaviro.stubs.web

/**
 * - `GET /TimeDiaryV2/s/<id>`: the page of record <id>, as HTML with the fields inside
 *   `<div class="content">`, one `<p>` per field, written 【key】value【key】; the field 轮播图
 *   is a JSON array built from the record's banner.N.* entries. Unknown id → 404.
 * - `GET /TimeDiaryV2/img/<id>/<N>.png[?w=&h=]`: banner N of record <id> drawn as a PNG in its
 *   colour and shape (default 720×300, w/h clamped to 16..1440). Unknown id or N → 404.
 */
object ConfigHostService : ServiceHandler {
    const val HOST = "config-host.example"
    override val hosts = listOf(HOST)

    private fun pages(): Sections = StubData.sections(HOST, "pages.txt")

    override fun handle(request: StubRequest): StubResponse {
        if (request.method != "GET" && request.method != "HEAD") return StubResponse.methodNotAllowed(request.method)
        val seg = request.segments
        if (seg.size == 3 && seg[0] == "TimeDiaryV2" && seg[1] == "s") return page(seg[2])
        if (seg.size == 4 && seg[0] == "TimeDiaryV2" && seg[1] == "img" && seg[3].endsWith(".png")) {
            val n = seg[3].removeSuffix(".png").toIntOrNull() ?: return StubResponse.notFound(request.path)
            return image(seg[2], n, request.intParam("w"), request.intParam("h"))
        }
        return StubResponse.notFound(request.path)
    }

    /** Original URL of banner [n]'s picture on page [id]. */
    fun imageUrl(id: String, n: Int) = "http://$HOST/TimeDiaryV2/img/$id/$n.png"

    private fun bannerNumbers(record: Sections.Record): List<Int> =
        record.entries.mapNotNull { Regex("^banner\\.(\\d+)\\.").find(it.first)?.groupValues?.get(1)?.toInt() }.distinct().sorted()

    private fun page(id: String): StubResponse {
        val record = pages()[id] ?: return StubResponse.html(
            "<html><body><div class=\"error\">分享不存在或已被删除</div></body></html>", 404,
        )
        val paragraphs = record.all("field").map { key ->
            val value = if (key == "轮播图") bannersJson(id, record) else record[key] ?: ""
            // Line breaks inside a value become <br>, as the page editor writes them.
            "<p>【$key】${htmlText(value).replace("\n", "<br>")}【$key】</p>"
        }
        val html = buildString {
            append("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>")
            append(htmlText(record["title"] ?: id)).append("</title></head>\n<body>\n")
            append("<h1 class=\"title\">").append(htmlText(record["title"] ?: "")).append("</h1>\n")
            append("<div class=\"meta\">更新于 ").append(htmlText(record["updated"] ?: "")).append("</div>\n")
            append("<div class=\"content\">\n")
            paragraphs.forEach { append(it).append('\n') }
            append("</div>\n</body></html>\n")
        }
        return StubResponse.html(html)
    }

    private fun bannersJson(id: String, record: Sections.Record): String =
        bannerNumbers(record).joinToString(",", "[", "]") { n ->
            val b = record.group("banner.$n.")
            listOf(
                "imgUrl" to imageUrl(id, n),
                "title" to (b["title"] ?: ""),
                "subTitle" to (b["subTitle"] ?: ""),
                "tipText" to (b["tipText"] ?: ""),
                "jumpUrl" to (b["jumpUrl"] ?: ""),
            ).joinToString(",", "{", "}") { (k, v) -> "${jsonString(k)}:${jsonString(v)}" }
        }

    private fun image(id: String, n: Int, w: Int?, h: Int?): StubResponse {
        val record = pages()[id] ?: return StubResponse.notFound("page $id")
        if (n !in bannerNumbers(record)) return StubResponse.notFound("banner $n of $id")
        val b = record.group("banner.$n.")
        val width = (w ?: 720).coerceIn(16, 1440)
        val height = (h ?: 300).coerceIn(16, 1440)
        val base = TinyPng.parseColor(b["color"] ?: "#888888")
        val img = TinyPng(width, height)
        img.gradient(TinyPng.lighten(base, 0.15f), TinyPng.darken(base, 0.25f))
        val light = TinyPng.lighten(base, 0.55f)
        val dark = TinyPng.darken(base, 0.4f)
        when (b["shape"]) {
            "sun" -> {
                img.circle(width * 3 / 4, height * 2 / 5, minOf(width, height) / 5, 0xFFE27A)
                img.rect(0, height * 4 / 5, width, height, dark)
            }
            "hills" -> {
                img.triangle(width / 3, height / 3, height, width / 3, light)
                img.triangle(width * 3 / 4, height / 2, height, width / 4, dark)
            }
            else -> for (i in 0 until 6) {
                val x0 = i * width / 6
                if (i % 2 == 0) img.rect(x0, 0, x0 + width / 12, height, light)
            }
        }
        return StubResponse.png(img.toPng())
    }
}
