// Stand-in for api.pearapi.ai, the aggregate API that the horoscope tool (data/horoscope/HoroscopeApi.kt)
// the science news (data/ScienceNewsApi.kt), the hot lists (data/dailyhot/DailyHotApi.kt) and the rand-* tools read. Answers from stubs/web/data/api.pearapi.ai/. Not part of the app; test source root.
package com.quaviro.stubs.web

import java.time.LocalDate

/**
 * - `GET /api/xzys?xz=<sign>`: the sign's fortune (xzys.txt) dated today; unknown sign → code 201.
 * - `GET /api/sciencenews/[?count=N]`: the news feed (sciencenews.txt), its first N items.
 * - `GET /api/dailyhot/`: the platforms; `?title=<platform>`: its board (dailyhot.txt).
 * - any other path: a random text (RandomTextService), or `{"error"}` without data.
 */
object PearApiService : ServiceHandler {
    private const val HOST = "api.pearapi.ai"
    override val hosts = listOf(HOST)

    override fun handle(request: StubRequest): StubResponse = when (request.path.trimEnd('/')) {
        "/api/xzys" -> horoscope(request.param("xz") ?: "")
        "/api/sciencenews" -> scienceNews(request.intParam("count"))
        "/api/dailyhot" -> dailyHot(request.param("title"))
        else -> RandomTextService.handle(request)
    }

    private fun horoscope(sign: String): StubResponse {
        val r = StubData.sections(HOST, "xzys.txt")[sign]
            ?: return StubResponse.json("{\"code\":201,\"msg\":${jsonString("星座名称错误：$sign")}}")
        val fields = listOf(
            "time" to LocalDate.now().toString(), "shortcomment" to r["short"], "alltext" to r["all"],
            "lovetext" to r["love"], "worktext" to r["work"], "moneytext" to r["money"], "healthtxt" to r["health"],
            "luckycolor" to r["color"], "luckynumber" to r["number"], "luckyconstellation" to r["match"], "health" to r["index"],
        ).joinToString(",") { (k, v) -> "\"$k\":${jsonString(v ?: "")}" }
        return StubResponse.json("{\"code\":200,\"msg\":\"success\",\"data\":{\"title\":${jsonString(sign + "座")},$fields}}")
    }

    private fun scienceNews(count: Int?): StubResponse {
        val feed = StubData.sections(HOST, "sciencenews.txt")["feed"]!!
        val items = feed.all("item").take(count ?: Int.MAX_VALUE)
        return StubResponse.json(
            "{\"code\":200,\"update\":${jsonString(feed["update"]!!)},\"count\":${items.size},\"data\":" +
                items.joinToString(",", "[", "]") {
                    "{\"time\":${jsonString(it.substringBefore('|').trim())},\"title\":${jsonString(it.substringAfter('|').trim())}}"
                } + "}",
        )
    }

    private fun dailyHot(title: String?): StubResponse {
        val data = StubData.sections(HOST, "dailyhot.txt")
        val platforms = data["platforms"]!!.all("platform")
        if (title == null) {
            return StubResponse.json("{\"code\":200,\"data\":{\"platforms\":" + platforms.joinToString(",", "[", "]") { jsonString(it) } + "}}")
        }
        if (title !in platforms) return StubResponse.json("{\"code\":404,\"msg\":${jsonString("不支持的榜单：$title")}}")
        val b = data[title] ?: return StubResponse.json("{\"code\":500,\"msg\":${jsonString("$title 榜单获取失败")}}")
        val entries = b.all("entry").mapIndexed { i, e ->
            val f = e.split('|').map { it.trim() }
            "{\"id\":\"${title.hashCode().toUInt()}-$i\",\"title\":${jsonString(f[0])},\"desc\":${jsonString(f[1])},\"hot\":${f[2]}," +
                "\"url\":${jsonString(f[3])},\"mobileUrl\":${jsonString(f[4])},\"timestamp\":${f[5]}}"
        }
        val meta = listOf("type", "description", "link", "updateTime").joinToString(",") { "\"$it\":${jsonString(b[it] ?: "")}" }
        return StubResponse.json(
            "{\"code\":200,\"msg\":\"success\",\"title\":${jsonString(title)},$meta,\"total\":${entries.size},\"data\":" +
                entries.joinToString(",", "[", "]") + "}",
        )
    }
}
