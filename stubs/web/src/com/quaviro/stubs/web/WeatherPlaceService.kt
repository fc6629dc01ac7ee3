// Stand-in for restapi.amap.com (the place of an IP address or of a coordinate) and
// wrapper.cyapi.cn (the forecast of a coordinate), which data/WeatherApi.kt reads.
// Answers from stubs/web/data/restapi.amap.com/places.txt and wrapper.cyapi.cn/forecast.txt.
// Not part of the app; compiled as a test source root.
package com.quaviro.stubs.web

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlin.math.abs

/**
 * - `GET restapi.amap.com/v3/ip[?ip=]`: the place whose ip prefix matches (the caller's address
 *   when no ip is given), with its rectangle; no match → `"rectangle":[]`.
 * - `GET restapi.amap.com/v3/geocode/regeo?location=lon,lat`: the place whose rectangle holds it.
 * - `GET wrapper.cyapi.cn/v2.7/<token>/<lon>,<lat>/weather?hourlysteps=&dailysteps=&dailystart=`:
 *   the nearest place's forecast in the cyapi form, with the asked number of steps.
 */
object WeatherPlaceService : ServiceHandler {
    private const val AMAP = "restapi.amap.com"
    private const val CY = "wrapper.cyapi.cn"
    override val hosts = listOf(AMAP, CY)

    /**
     * Neither host reads a key or a token. The token segment of the forecast path is skipped and
     * amap's key parameter is ignored, whereas the public services reject requests without a valid
     * one.
     */
    override fun handle(request: StubRequest): StubResponse = when {
        request.host == CY && request.segments.size == 4 && request.segments[3] == "weather" -> forecast(request)
        request.path == "/v3/ip" -> ip(request)
        request.path == "/v3/geocode/regeo" -> regeo(request)
        else -> StubResponse.notFound(request.path)
    }

    private fun places() = StubData.sections(AMAP, "places.txt").records

    private fun rect(p: Sections.Record) = p["rectangle"]!!.split(';').map { c -> c.split(',').map { it.toDouble() } }

    private fun ip(request: StubRequest): StubResponse {
        // Without ip= the public API locates the connecting address. Here the address comes from
        // X-Forwarded-For, else 127.0.0.1.
        val ip = request.param("ip") ?: request.header("X-Forwarded-For") ?: "127.0.0.1"
        val p = places().firstOrNull { r -> r.all("ip").any { ip.startsWith(it) } }
            ?: return StubResponse.json("""{"status":"1","info":"OK","province":[],"city":[],"rectangle":[]}""")
        return StubResponse.json(
            "{\"status\":\"1\",\"info\":\"OK\",\"province\":${jsonString(p["province"]!!)},\"city\":${jsonString(p["city"]!!)}," +
                "\"adcode\":${jsonString(p.id)},\"rectangle\":${jsonString(p["rectangle"]!!)}}",
        )
    }

    private fun regeo(request: StubRequest): StubResponse {
        val (lon, lat) = request.param("location")?.split(',')?.mapNotNull { it.trim().toDoubleOrNull() }
            ?.takeIf { it.size == 2 } ?: return StubResponse.json("""{"status":"0","info":"INVALID_PARAMS"}""")
        val p = places().firstOrNull { r ->
            val (a, b) = rect(r)
            lon in a[0]..b[0] && lat in a[1]..b[1]
        }
        val fields = listOf("province", "city", "district").joinToString(",") { k -> "\"$k\":${jsonString(p?.get(k) ?: "")}" }
        return StubResponse.json("{\"status\":\"1\",\"regeocode\":{\"addressComponent\":{$fields}}}")
    }

    private fun forecast(request: StubRequest): StubResponse {
        val (lon, lat) = request.segments[2].split(',').mapNotNull { it.toDoubleOrNull() }.takeIf { it.size == 2 }
            ?: return StubResponse.json("""{"status":"failed","error":"invalid location"}""")
        val r = StubData.sections(CY, "forecast.txt").records.map { rec ->
            rec to rec["location"]!!.split(',').map { it.toDouble() }
        }.filter { (_, l) -> abs(l[0] - lon) <= 1 && abs(l[1] - lat) <= 1 }
            .minByOrNull { (_, l) -> abs(l[0] - lon) + abs(l[1] - lat) }?.first
            ?: return StubResponse.json("""{"status":"failed","error":"no data for this location"}""")
        val now = LocalDateTime.parse(r["now"]!!)
        val stamp = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm'+08:00'")
        fun list(key: String) = r[key]!!.split(',').map { it.trim() }
        // Unlike a live forecast, the steps start at the record's fixed now and repeat the
        // record's values cyclically (index i % size). So asking for 48 hours from a 24-value list
        // gives the same 24 values twice.
        fun series(n: Int, values: List<String>, at: (Int) -> LocalDateTime, key: String) =
            (0 until n).joinToString(",", "[", "]") { i -> "{\"datetime\":\"${stamp.format(at(i))}\",\"$key\":${values[i % values.size]}}" }
        val hours = (request.intParam("hourlysteps") ?: 24).coerceIn(1, 360)
        val days = (request.intParam("dailysteps") ?: 5).coerceIn(1, 15)
        val start = request.intParam("dailystart") ?: 0
        val day = { i: Int -> now.toLocalDate().plusDays((start + i).toLong()).atStartOfDay() }
        val hourly = "{\"temperature\":" + series(hours, list("hourly.temperature"), { now.plusHours(it.toLong()) }, "value") +
            ",\"skycon\":" + series(hours, list("hourly.skycon").map { jsonString(it) }, { now.plusHours(it.toLong()) }, "value") + "}"
        val max = list("daily.max"); val min = list("daily.min")
        val temps = (0 until days).joinToString(",", "[", "]") { i ->
            "{\"date\":\"${stamp.format(day(i))}\",\"max\":${max[i % max.size]},\"min\":${min[i % min.size]}}"
        }
        val daily = "{\"temperature\":$temps,\"skycon\":" + series(days, list("daily.skycon").map { jsonString(it) }, day, "value") + "}"
        val air = r["aqi"]?.let { aqi ->
            ",\"air_quality\":{\"aqi\":{\"chn\":$aqi}," +
                listOf("pm25", "pm10", "o3", "so2", "no2", "co").joinToString(",") { "\"$it\":{\"avg\":${r[it]}}" } + "}"
        } ?: ""
        val alerts = r.all("alert").joinToString(",", "{\"status\":\"ok\",\"content\":[", "]}") { a ->
            "{\"title\":${jsonString(a.substringBefore('|').trim())},\"description\":${jsonString(a.substringAfter('|').trim())}}"
        }
        val life = listOf("ultraviolet", "comfort").mapNotNull { k -> r[k]?.let { "\"$k\":{\"desc\":${jsonString(it)}}" } }
            .joinToString(",", "{", "}")
        val realtime = "{\"skycon\":${jsonString(r["skycon"]!!)},\"temperature\":${r["temperature"]},\"apparent_temperature\":${r["apparent"]}," +
            "\"humidity\":${r["humidity"]},\"pressure\":${r["pressure"]},\"visibility\":${r["visibility"]}," +
            "\"wind\":{\"direction\":${r["wind.direction"]},\"speed\":${r["wind.speed"]}},\"life_index\":$life}"
        return StubResponse.json(
            "{\"status\":\"ok\",\"location\":[$lat,$lon],\"result\":{\"realtime\":$realtime,\"hourly\":$hourly,\"daily\":$daily$air,\"alert\":$alerts}}",
        )
    }
}
