// Stand-in for the device rankings: www.antutu.com (ranking pages, HTML), api.zxki.cn (the same
// rankings as JSON) and socpk.example (the SOCPK rankings as JSON), which data/devicebench/ reads.
// Answers from stubs/web/data/www.antutu.com/ranking.txt and socpk.example/rankings.txt.
// Not part of the app; compiled as a test source root.
package com.quaviro.stubs.web

/**
 * - `www.antutu.com/ranking?type=1&level=1|2`, `/ranking/ios`, `/ranking/auto`: the tab's page,
 *   one `newrank-b` block per device, when the tab is served there; else 404.
 * - `api.zxki.cn/api/ranking?type=<tab>`: `{"code":200,"data":[…]}` for a tab served there; else code 404.
 * - `socpk.example/api/ranking/<slug>.json`: that ranking; unknown slug → 404.
 */
object DeviceRankingService : ServiceHandler {
    private const val ANTUTU = "www.antutu.com"
    private const val SOCPK = "socpk.example"
    override val hosts = listOf(ANTUTU, "api.zxki.cn", SOCPK)

    override fun handle(request: StubRequest): StubResponse = when (request.host) {
        SOCPK -> socpk(request.segments)
        ANTUTU -> official(request)
        else -> api(request.param("type") ?: "")
    }

    private fun tab(key: String, where: String): List<List<String>>? {
        val r = StubData.sections(ANTUTU, "ranking.txt")[key] ?: return null
        if (where !in (r["pages"] ?: "").split(',').map { it.trim() }) return null
        return r.all("row").map { row -> row.split('|').map { it.trim() } }
    }

    private fun official(request: StubRequest): StubResponse {
        // Only the path and the level parameter pick the tab here: type is never read, and any
        // level but 2, or none at all, gives the android tab.
        val key = when (request.path) {
            "/ranking" -> if (request.param("level") == "2") "androidpad" else "android"
            "/ranking/ios" -> "ios"
            "/ranking/auto" -> "auto"
            else -> ""
        }
        val rows = tab(key, "official") ?: return StubResponse.html("<html><body>页面不存在</body></html>", 404)
        val top = rows.maxOf { it[7].toInt() }
        val html = rows.joinToString("\n") { f ->
            val scores = f.subList(3, 8).joinToString("") { "<li>${"%,d".format(it.toInt())}</li>" }
            "<div class=\"newrank-b\"><ul><li><span class=\"numrank\">${f[0]}</span><span class=\"model-name\">${htmlText(f[1])}</span>" +
                "<span class=\"memory\">${htmlText(f[2])}</span></li>$scores</ul>" +
                "<div class=\"nrank-a\" style=\"width: ${"%.1f".format(f[7].toInt() * 100.0 / top)}%\"></div></div>"
        }
        return StubResponse.html("<!DOCTYPE html><html><body><div class=\"ranking\">\n$html\n</div></body></html>")
    }

    private fun api(type: String): StubResponse {
        // An unknown tab, or one not served on the api, still answers HTTP 200, with code 404 only
        // inside the JSON body.
        val rows = tab(type, "api") ?: return StubResponse.json("{\"code\":404,\"msg\":\"no data\",\"data\":[]}")
        val data = rows.joinToString(",", "[", "]") { f ->
            "{\"rank\":${f[0]},\"model\":${jsonString(f[1])},\"spec\":${jsonString(f[2])},\"cpu\":${f[3]},\"gpu\":${f[4]},\"mem\":${f[5]},\"ux\":${f[6]},\"total\":${f[7]}}"
        }
        return StubResponse.json("{\"code\":200,\"data\":$data}")
    }

    private fun socpk(seg: List<String>): StubResponse {
        val slug = seg.lastOrNull()?.removeSuffix(".json") ?: ""
        val r = StubData.sections(SOCPK, "rankings.txt")[slug]
        // The slug is taken from the last segment alone, so any three-segment path under api that
        // ends in <slug>.json finds the ranking; the middle segment is not checked.
        if (r == null || seg.size != 3 || seg[0] != "api") return StubResponse.notFound(seg.joinToString("/"))
        val meta = listOf("title_zh", "title_en", "subtitle_zh", "subtitle_en", "unit", "data_version")
            .joinToString(",") { "\"$it\":${jsonString(r[it] ?: "")}" }
        val modes = r.all("mode").joinToString(",", "[", "]") { m ->
            val f = m.split('|').map { it.trim() }
            "{\"id\":${jsonString(f[0])},\"value_index\":${f[1]},\"label_zh\":${jsonString(f[2])},\"label_en\":${jsonString(f[3])}}"
        }
        val devices = r.all("device").joinToString(",", "[", "]") { d ->
            val f = d.split('|').map { it.trim() }
            fun orNull(s: String) = if (s == "-") "null" else s
            "{\"id\":${f[0]},\"name\":${jsonString(f[1])},\"name_en\":${jsonString(f[2])},\"group\":${jsonString(f[3])}," +
                "\"system_version\":${jsonString(f[4])},\"rated_energy_wh\":${orNull(f[5])},\"video_url\":${jsonString(if (f[6] == "-") "" else f[6])}," +
                "\"values\":[" + f[7].split(',').joinToString(",") { orNull(it.trim()) } + "]}"
        }
        return StubResponse.json("{\"slug\":${jsonString(slug)},$meta,\"modes\":$modes,\"entries\":$devices}")
    }
}
