// Stand-in for api.pearapi.ai, the aggregate API that the horoscope tool (data/horoscope/HoroscopeApi.kt)
// and the science news (data/ScienceNewsApi.kt) read. Answers from stubs/web/data/api.pearapi.ai/. Not part of the app; test source root.
package com.quaviro.stubs.web

import java.time.LocalDate

/**
 * - `GET /api/xzys?xz=<sign>`: the sign's fortune (xzys.txt) dated today; unknown sign → code 201.
 * - `GET /api/sciencenews/[?count=N]`: the news feed (sciencenews.txt), its first N items.
 */
object PearApiService : ServiceHandler {
    private const val HOST = "api.pearapi.ai"
    override val hosts = listOf(HOST)

    override fun handle(request: StubRequest): StubResponse = when (request.path.trimEnd('/')) {
        "/api/xzys" -> horoscope(request.param("xz") ?: "")
        "/api/sciencenews" -> scienceNews(request.intParam("count"))
        else -> StubResponse.notFound(request.path)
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
}
