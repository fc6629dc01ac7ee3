// Stand-in for uapis.cn, the world-time API that data/worldtime/WorldTimeApi.kt reads. Answers
// from stubs/web/data/uapis.cn/cities.txt (city name → time zone) with the zone's current time
// computed by the JDK, and the saying of the rand-quote tool (RandomTextService). Not part of the
// app; test source root.
package com.quaviro.stubs.web

import java.nio.charset.StandardCharsets
import java.time.Instant
import java.time.ZoneId

/**
 * `GET /api/v1/misc/worldtime?city=<name or zone id>`: `{"query","timezone","datetime",
 * "timestamp_unix","offset_seconds","offset_string"}` for now; a city that is neither in the
 * table nor a zone ID answers 404 `{"error":"TIMEZONE_NOT_FOUND"}`, a missing city 400.
 */
object UapisService : ServiceHandler {
    const val HOST = "uapis.cn"
    override val hosts = listOf(HOST)

    override fun handle(request: StubRequest): StubResponse {
        if (request.path == "/api/v1/saying") return RandomTextService.handle(request)
        if (request.path != "/api/v1/misc/worldtime") return StubResponse.notFound(request.path)
        val city = request.param("city")?.trim().orEmpty()
        if (city.isEmpty()) return StubResponse.json("""{"error":"MISSING_CITY"}""", 400)
        val table = StubData.file(HOST, "cities.txt").readLines(StandardCharsets.UTF_8)
            .filter { it.contains('=') && !it.trimStart().startsWith("#") }
            .associate { it.substringBefore('=').trim().lowercase() to it.substringAfter('=').trim() }
        val zone = (table[city.lowercase()] ?: city).let { runCatching { ZoneId.of(it) }.getOrNull() }
            ?: return StubResponse.json("""{"error":"TIMEZONE_NOT_FOUND"}""", 404)
        val now = Instant.now().atZone(zone)
        return StubResponse.json(
            """{"query":${jsonString(city)},"timezone":${jsonString(zone.id)},"datetime":${jsonString(now.toLocalDateTime().toString())},""" +
                """"timestamp_unix":${now.toEpochSecond()},"offset_seconds":${now.offset.totalSeconds},"offset_string":${jsonString(now.offset.id)}}""",
        )
    }
}
