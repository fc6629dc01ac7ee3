/*
 * Fetches current weather, hourly and daily forecasts, air quality, alerts and two life-index
 * descriptions for a coordinate pair, and turns the JSON into immutable data classes. Callers
 * first get coordinates from getLocation (a cached or one-shot device fix) or getIpLocation (the
 * centre of an IP-derived rectangle), then pass them to fetch. fetch issues one HTTP GET through
 * httpGet, parses the reply and calls reverseGeocode for a place name. Network and parsing steps
 * run on Dispatchers.IO inside runCatching, so failures yield null or a fallback string rather
 * than exceptions, and skyconText, aqiLevel and windDirText turn raw codes and numbers into
 * Chinese display text.
 */
package com.quaviro.toolbox.data

import android.annotation.SuppressLint
import android.content.Context
import android.location.Geocoder
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * WeatherApi — 直接从客户端请求彩云天气（cyapi）。
 *
 *  • suspend 函数，自动在 IO 线程执行
 */
object WeatherApi {

    // ── 数据模型 ──────────────────────────────────────────────────────────

    data class Realtime(
        val skycon: String,
        val temperature: Double,
        val apparentTemp: Double,
        val humidity: Double,
        val pressure: Double,
        val windDir: Double,
        val windSpeed: Double,
        val visibility: Double,
    )

    /**
     * time is "HH:00" when the source datetime has at least 13 characters, otherwise the raw
     * datetime; skycon is "" when the matching skycon entry is missing.
     */
    data class HourItem(val time: String, val temp: Double, val skycon: String)

    /**
     * date keeps only the first ten characters of the source date string; skycon is "" when the
     * matching skycon entry is missing.
     */
    data class DayItem(val date: String, val skycon: String, val tempMax: Double, val tempMin: Double)

    /**
     * Pollutant fields come from each pollutant's "avg" value, truncated to Int except co, and
     * default to 0 when that pollutant object is absent.
     */
    data class Aqi(
        val chn: Int,
        val pm25: Int,
        val pm10: Int,
        val o3: Int,
        val so2: Int,
        val no2: Int,
        val co: Double,
    )

    /**
     * Built from the title and description of each object in the alert content array.
     */
    data class Alert(val title: String, val desc: String)

    /**
     * aqi is null unless both air_quality and its aqi object exist; ultraviolet and comfort are
     * null when the description is blank or the literal text "null".
     */
    data class WeatherData(
        val city: String,
        val realtime: Realtime,
        val hourly: List<HourItem>,
        val daily: List<DayItem>,
        val aqi: Aqi?,
        val alerts: List<Alert>,
        val ultraviolet: String?,
        val comfort: String?,
    )

    // ── 位置获取 ──────────────────────────────────────────────────────────

    /**
     * 返回 Pair(latitude, longitude)，失败返回 null。
     * 优先读取缓存的 lastKnownLocation，无缓存则主动请求一次定位。
     */
    @SuppressLint("MissingPermission")
    suspend fun getLocation(context: Context): Pair<Double, Double>? =
        withContext(Dispatchers.IO) {
            /**
             * The cache is checked GPS first, then network, and the first non-null fix wins; an
             * exception from a provider, such as a missing permission, only makes that provider
             * count as empty.
             */
            val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

            // 先查缓存
            for (p in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
                val loc = runCatching { lm.getLastKnownLocation(p) }.getOrNull()
                if (loc != null) return@withContext loc.latitude to loc.longitude
            }

            // 无缓存 → 主动请求一次（挂起等待）
            suspendCancellableCoroutine<Pair<Double, Double>?> { cont ->
                val provider = when {
                    // For a fresh fix the network provider is preferred over GPS; when neither is
                    // enabled the coroutine resumes with null at once and no listener is
                    // registered.
                    lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ->
                        LocationManager.NETWORK_PROVIDER
                    lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ->
                        LocationManager.GPS_PROVIDER
                    else -> {
                        cont.resume(null)
                        return@suspendCancellableCoroutine
                    }
                }
                // The listener unregisters itself on its first callback, so at most one fix is
                // delivered; disabling the provider while waiting ends the wait with null.
                val listener = object : LocationListener {
                    override fun onLocationChanged(loc: android.location.Location) {
                        lm.removeUpdates(this)
                        cont.resume(loc.latitude to loc.longitude)
                    }
                    @Deprecated("Deprecated in Java")
                    override fun onStatusChanged(provider: String?, status: Int, extras: android.os.Bundle?) {}
                    override fun onProviderEnabled(provider: String) {}
                    override fun onProviderDisabled(provider: String) {
                        lm.removeUpdates(this)
                        if (cont.isActive) cont.resume(null)
                    }
                }
                // Callbacks are delivered on the main Looper rather than the IO thread; the
                // cancellation hook removes the listener, and if registration throws, the wait
                // resumes with null instead of hanging.
                runCatching {
                    lm.requestSingleUpdate(provider, listener, Looper.getMainLooper())
                    cont.invokeOnCancellation { lm.removeUpdates(listener) }
                }.onFailure { if (cont.isActive) cont.resume(null) }
            }
        }

    /**
     * 无定位权限时按 IP 取所在城市：高德 IP 定位给出城市矩形，取其中心，返回 Pair(latitude, longitude)。
     */
    suspend fun getIpLocation(): Pair<Double, Double>? = withContext(Dispatchers.IO) {
        runCatching {
            // httpGet returns null for a non-200 status or any request failure, which ends this
            // lookup with null.
            val raw = httpGet("https://restapi.amap.com/v3/ip?key=YOUR_AMAP_KEY", "TwilightToolsApp/1.0")
                ?: return@runCatching null
            // rectangle is "lon1,lat1;lon2,lat2"; anything else (an unknown IP gives []) is null.
            val corners = JSONObject(raw).optString("rectangle").split(';').map { c ->
                c.split(',').map { it.trim().toDouble() }
            }
            // A rectangle with one or three corners fails this check; a corner with fewer than two
            // numbers throws on indexing and is also caught as null.
            if (corners.size != 2) return@runCatching null
            (corners[0][1] + corners[1][1]) / 2 to (corners[0][0] + corners[1][0]) / 2
        }.getOrNull()
    }

    // ── 反向地理编码（坐标 → 城市名）────────────────────────────────────

    private suspend fun reverseGeocode(context: Context, lat: Double, lon: Double): String =
        withContext(Dispatchers.IO) {
            // 优先使用 Android 系统 Geocoder
            runCatching {
                // Asks the system Geocoder for one Chinese-locale address; if the lookup throws,
                // for example when no geocoding backend is available, runCatching swallows it and
                // the web service below is tried.
                @Suppress("DEPRECATION")
                val address = Geocoder(context, Locale.CHINA).getFromLocation(lat, lon, 1)?.firstOrNull()
                if (address != null) {
                    // Name priority: subLocality, then locality, subAdminArea or adminArea; a
                    // blank result retries adminArea, and if that is still blank, the web service
                    // below is tried.
                    val district = address.locality ?: address.subAdminArea ?: address.adminArea
                    val street = address.subLocality ?: ""
                    val result = when {
                        street.isNotBlank() -> street
                        district != null -> district
                        else -> ""
                    }.ifBlank { address.adminArea ?: "" }
                    // 系统返回的地址非空则直接返回
                    if (result.isNotBlank()) return@withContext result
                }
            }

            // 高德地图逆地理编码
            runCatching {
                // The web service expects longitude before latitude; Locale.US keeps '.' as the
                // decimal mark, so lat 39.9, lon 116.4 gives "&location=116.400000,39.900000".
                val url = "https://restapi.amap.com/v3/geocode/regeo?key=YOUR_AMAP_KEY" +
                    String.format(Locale.US, "&location=%.6f,%.6f&output=json", lon, lat)
                val raw = httpGet(url, "TwilightToolsApp/1.0") ?: return@runCatching null
                // optString yields "" for missing keys, so the choice falls through district, city
                // and province to fixed text; only a failed request or parse reaches the
                // coordinate fallback, such as "39.9000, 116.4000".
                val ac = JSONObject(raw).optJSONObject("regeocode")?.optJSONObject("addressComponent")
                val district = ac?.optString("district") ?: ""
                val city = ac?.optString("city") ?: ""
                val province = ac?.optString("province") ?: ""
                when {
                    district.isNotBlank() -> district
                    city.isNotBlank() -> city
                    province.isNotBlank() -> province
                    else -> "未知位置"
                }
            }.getOrNull()
            ?: String.format("%.4f, %.4f", lat, lon)
        }

    // ── 主要 fetch ────────────────────────────────────────────────────────

    /**
     * 直接请求彩云天气接口。
     * @param context  传入 Context 用于反向地理编码（获取城市名）。
     * @param lat      纬度
     * @param lon      经度
     */
    suspend fun fetch(context: Context, lat: Double, lon: Double): WeatherData? =
        withContext(Dispatchers.IO) {
            // The path puts longitude before latitude and asks for 48 hourly and 15 daily steps; a
            // missing status, result or realtime object, or any exception, makes the whole fetch
            // return null, while missing forecast, air-quality or alert sections only leave empty
            // lists or null.
            runCatching {
            val url = "https://wrapper.cyapi.cn/v2.7/YOUR_CAIYUN_TOKEN/" +
                "$lon,$lat/weather?span=16&alert=true&dailystart=-1&hourlysteps=48&dailysteps=15&lang=zh_CN&version=7.59.0"

            val raw = httpGet(url, "weather/3.1.95 (Xiaomi; android/16)") ?: return@runCatching null
            val json = JSONObject(raw)
            // Any status other than "ok", including a missing one, is treated as failure.
            if (json.optString("status") != "ok") return@runCatching null
            val result = json.optJSONObject("result") ?: return@runCatching null

            // ── realtime ──────────────────────────────────────────────
            val rt = result.optJSONObject("realtime") ?: return@runCatching null
            val wind = rt.optJSONObject("wind")
            // org.json's optDouble returns NaN for absent keys, so missing readings become NaN;
            // apparentTemp falls back to temperature, and a missing wind object gives 0.0
            // direction and speed.
            val realtime = Realtime(
                skycon      = rt.optString("skycon"),
                temperature = rt.optDouble("temperature"),
                apparentTemp = rt.optDouble("apparent_temperature", rt.optDouble("temperature")),
                humidity    = rt.optDouble("humidity"),
                pressure    = rt.optDouble("pressure"),
                windDir     = wind?.optDouble("direction") ?: 0.0,
                windSpeed   = wind?.optDouble("speed") ?: 0.0,
                visibility  = rt.optDouble("visibility"),
            )

            // ── hourly (48小时) ───────────────────────────────────────
            val hourlyTemps = result.optJSONObject("hourly")?.optJSONArray("temperature")
            val hourlySkycons = result.optJSONObject("hourly")?.optJSONArray("skycon")
            // Temperatures and skycons are paired by array index; non-object temperature entries
            // are skipped, and a shorter skycon array leaves "" for the unmatched hours.
            val hourly = buildList {
                for (i in 0 until (hourlyTemps?.length() ?: 0)) {
                    val t = hourlyTemps?.optJSONObject(i) ?: continue
                    val datetime = t.optString("datetime")
                    // Characters 11–12 are taken as the hour, as in an ISO datetime with 'T' at
                    // index 10, so an hour of "14" becomes "14:00".
                    val timeStr  = if (datetime.length >= 13) datetime.substring(11, 13) + ":00" else datetime
                    add(HourItem(
                        time   = timeStr,
                        temp   = t.optDouble("value"),
                        skycon = hourlySkycons?.optJSONObject(i)?.optString("value") ?: "",
                    ))
                }
            }

            // ── daily (15天) ──────────────────────────────────────────
            val dailyTemps  = result.optJSONObject("daily")?.optJSONArray("temperature")
            val dailySkycons = result.optJSONObject("daily")?.optJSONArray("skycon")
            // Paired by index like the hourly list, with non-object temperature entries skipped
            // and "" for unmatched skycons.
            val daily = buildList {
                for (i in 0 until (dailyTemps?.length() ?: 0)) {
                    val t = dailyTemps?.optJSONObject(i) ?: continue
                    add(DayItem(
                        date    = t.optString("date").take(10),
                        skycon  = dailySkycons?.optJSONObject(i)?.optString("value") ?: "",
                        tempMax = t.optDouble("max"),
                        tempMin = t.optDouble("min"),
                    ))
                }
            }

            // ── air quality ───────────────────────────────────────────
            val aqJson = result.optJSONObject("air_quality")
            val aqiJson = aqJson?.optJSONObject("aqi")
            // chn is read as a double and truncated, so 57.8 becomes 57.
            val aqi = if (aqJson != null && aqiJson != null) Aqi(
                chn  = aqiJson.optDouble("chn", 0.0).toInt(),
                pm25 = aqJson.optJSONObject("pm25")?.optDouble("avg", 0.0)?.toInt() ?: 0,
                pm10 = aqJson.optJSONObject("pm10")?.optDouble("avg", 0.0)?.toInt() ?: 0,
                o3   = aqJson.optJSONObject("o3")?.optDouble("avg", 0.0)?.toInt() ?: 0,
                so2  = aqJson.optJSONObject("so2")?.optDouble("avg", 0.0)?.toInt() ?: 0,
                no2  = aqJson.optJSONObject("no2")?.optDouble("avg", 0.0)?.toInt() ?: 0,
                co   = aqJson.optJSONObject("co")?.optDouble("avg", 0.0) ?: 0.0,
            ) else null

            // ── alerts ────────────────────────────────────────────────
            val alerts = buildList {
                // A missing alert object or content array gives an empty list; non-object entries
                // are skipped.
                result.optJSONObject("alert")?.optJSONArray("content")?.let { arr ->
                    for (i in 0 until arr.length()) {
                        val a = arr.optJSONObject(i) ?: continue
                        add(Alert(a.optString("title"), a.optString("description")))
                    }
                }
            }

            // ── life index ────────────────────────────────────────────
            val lifeIdx = result.optJSONObject("life_index") ?: rt.optJSONObject("life_index")

            // ── city name via Geocoder/Amap ────────────────────────────
            val city = reverseGeocode(context, lat, lon)

            // reverseGeocode runs only after the weather reply parses, so a failed weather request
            // never triggers a place-name lookup.
            WeatherData(
                city        = city,
                realtime    = realtime,
                hourly      = hourly,
                daily       = daily,
                aqi         = aqi,
                alerts      = alerts,
                ultraviolet = lifeIdx?.optJSONObject("ultraviolet")?.optString("desc")?.takeIf { it.isNotBlank() && it != "null" },
                comfort     = lifeIdx?.optJSONObject("comfort")?.optString("desc")?.takeIf { it.isNotBlank() && it != "null" },
            )
            }.getOrNull()
        }

    // ── 工具函数 ──────────────────────────────────────────────────────────

    fun skyconText(code: String) = when (code) {
        "CLEAR_DAY", "CLEAR_NIGHT"           -> "晴"
        "PARTLY_CLOUDY_DAY", "PARTLY_CLOUDY_NIGHT" -> "多云"
        "CLOUDY"                              -> "阴"
        "LIGHT_RAIN"                          -> "小雨"
        "MODERATE_RAIN"                       -> "中雨"
        "HEAVY_RAIN"                          -> "大雨"
        "STORM_RAIN"                          -> "暴雨"
        "LIGHT_SNOW"                          -> "小雪"
        "MODERATE_SNOW"                       -> "中雪"
        "HEAVY_SNOW"                          -> "大雪"
        "STORM_SNOW"                          -> "暴雪"
        "LIGHT_HAZE"                          -> "轻度雾霾"
        "MODERATE_HAZE"                       -> "中度雾霾"
        "HEAVY_HAZE"                          -> "重度雾霾"
        "FOG"                                 -> "雾"
        "DUST"                                -> "浮尘"
        "SAND"                                -> "沙尘"
        "WIND"                                -> "大风"
        "HAZE"                                -> "霾"
        else                                  -> code.ifBlank { "未知" }
    }

    /**
     * Bands are inclusive: 0–50, 51–100, 101–150, 151–200 and 201–300; everything else, including
     * values above 300, falls to the last band.
     */
    fun aqiLevel(v: Int) = when {
        v in 0..50    -> "优"
        v in 51..100  -> "良"
        v in 101..150 -> "轻度污染"
        v in 151..200 -> "中度污染"
        v in 201..300 -> "重度污染"
        else          -> "严重污染"
    }

    /**
     * Eight 45° sectors; adding 22.5 centres each sector on its direction.
     */
    fun windDirText(deg: Double): String {
        val dirs = arrayOf("北","东北","东","东南","南","西南","西","西北")
        // Worked example: 350° gives (372.5 % 360) / 45 = 0.28, index 0, "北风"; 100° gives 122.5 /
        // 45 = 2.72, index 2, "东风".
        return dirs[((deg + 22.5) % 360 / 45).toInt() % 8] + "风"
    }

    // ── HTTP helper ───────────────────────────────────────────────────────

    private fun httpGet(urlStr: String, userAgent: String): String? = runCatching {
        // Both timeouts are 10 seconds; any exception, including a timeout or a malformed URL,
        // becomes null through runCatching.
        val conn = URL(urlStr).openConnection() as HttpURLConnection
        conn.connectTimeout = 10_000
        conn.readTimeout    = 10_000
        conn.setRequestProperty("User-Agent", userAgent)
        try {
            // Only status 200 is accepted, so redirects or other 2xx codes yield null; the finally
            // block disconnects on this early return as well as after reading.
            if (conn.responseCode != 200) return null
            conn.inputStream.bufferedReader().use { it.readText() }
        } finally {
            conn.disconnect()
        }
    }.getOrNull()
}
