// Stand-in for 60s.coolsong.com, the "world in 60 seconds" daily news that data/DailyNewsApi.kt
// reads. Answers from stubs/web/data/60s.coolsong.com/days.txt. Not part of the app; test source root.
package com.quaviro.stubs.web

/** `GET /v2/60s[?date=]`: that day's news (the latest day without date); unknown date → code 404. */
object SixtySecondsService : ServiceHandler {
    private const val HOST = "60s.coolsong.com"
    override val hosts = listOf(HOST)

    override fun handle(request: StubRequest): StubResponse {
        if (request.path.trimEnd('/') != "/v2/60s") return StubResponse.notFound(request.path)
        val days = StubData.sections(HOST, "days.txt").records
        val day = request.param("date")?.let { d -> days.firstOrNull { it.id == d } ?: return StubResponse.json(
            "{\"code\":404,\"message\":${jsonString("没有 $d 的早报")}}") } ?: days.last()
        return StubResponse.json(
            "{\"code\":200,\"message\":\"ok\",\"data\":{\"date\":${jsonString(day.id)}," +
                "\"day_of_week\":${jsonString(day["day_of_week"] ?: "")},\"lunar_date\":${jsonString(day["lunar_date"] ?: "")}," +
                "\"news\":" + day.all("news").joinToString(",", "[", "]") { jsonString(it) } + "}}",
        )
    }
}
