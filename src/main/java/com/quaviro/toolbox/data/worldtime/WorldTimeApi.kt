/*
 * Fetches the current time for a city from a remote JSON endpoint and turns the reply into a
 * WorldTime, throwing IllegalStateException when the reply is unusable. The most recent result can
 * be saved to private SharedPreferences as one JSON string and read back later. saveCache writes
 * the same field names that fetch reads from the server, plus calibrated_at, and loadCache parses
 * them back. Both fetch and loadCache require a non-blank timezone and a positive timestamp before
 * they accept a record.
 */
package com.quaviro.toolbox.data.worldtime

import android.content.Context
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

object WorldTimeApi {
    private const val ENDPOINT = "https://uapis.cn/api/v1/misc/worldtime?city="
    private const val PREFS = "world_time_prefs"
    private const val K_LAST = "last"

    /** 查询一次该城市的世界时间。失败时抛异常。 */
    suspend fun fetch(city: String): WorldTime = withContext(Dispatchers.IO) {
        // The city is trimmed, then URL-encoded as UTF-8 so that Chinese names and spaces form a
        // valid query; a space becomes '+'.
        val url = ENDPOINT + URLEncoder.encode(city.trim(), "UTF-8")
        val conn = URL(url).openConnection() as HttpURLConnection
        try {
            conn.connectTimeout = 10000
            conn.readTimeout = 12000
            conn.setRequestProperty("Accept", "application/json")
            conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 14)")
            val code = conn.responseCode
            // Non-2xx replies read errorStream so an error JSON body can still be checked for its
            // "error" field; a null stream leaves the body empty.
            val body = (if (code in 200..299) conn.inputStream else conn.errorStream)
                ?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }.orEmpty()

            // An empty or malformed body gives a null obj instead of an exception, so it falls
            // into the failure branch below.
            val obj = runCatching { JSONObject(body) }.getOrNull()
            val tz = obj?.optString("timezone").orEmpty()
            val ts = obj?.optLong("timestamp_unix", 0L) ?: 0L
            // Success needs a 2xx code, a non-blank timezone and a positive timestamp. For
            // example, a 200 reply with timestamp_unix 0 and no error field throws "请求失败". The obj
            // == null check also lets obj be used as non-null afterwards.
            if (code !in 200..299 || tz.isBlank() || ts <= 0L || obj == null) {
                val err = obj?.optString("error").orEmpty()
                throw IllegalStateException(
                    when {
                        err == "TIMEZONE_NOT_FOUND" -> "没有这个时区"
                        err.isNotBlank() -> "查询失败：$err"
                        else -> "请求失败"
                    }
                )
            }
            // Missing offset fields default to 0 and an empty string, and a blank query falls back
            // to the trimmed input. calibratedAtMs is the local clock at the moment of parsing.
            WorldTime(
                query = obj.optString("query").ifBlank { city.trim() },
                timezone = tz,
                epochSeconds = ts,
                offsetSeconds = obj.optInt("offset_seconds"),
                offsetString = obj.optString("offset_string"),
                calibratedAtMs = System.currentTimeMillis(),
            )
        } finally {
            // Runs on both the success path and the thrown failure.
            conn.disconnect()
        }
    }

    /**
     * Keeps only one record under K_LAST, overwriting the previous one; apply() writes in the
     * background.
     */
    fun saveCache(context: Context, time: WorldTime) {
        val o = JSONObject().apply {
            put("query", time.query)
            put("timezone", time.timezone)
            put("timestamp_unix", time.epochSeconds)
            put("offset_seconds", time.offsetSeconds)
            put("offset_string", time.offsetString)
            put("calibrated_at", time.calibratedAtMs)
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit().putString(K_LAST, o.toString()).apply()
    }

    fun loadCache(context: Context): WorldTime? {
        val raw = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(K_LAST, null) ?: return null
        // Returns null when nothing is stored, the JSON is corrupt, or the record fails the same
        // timezone and timestamp check that fetch uses.
        return runCatching {
            val o = JSONObject(raw)
            WorldTime(
                query = o.optString("query"),
                timezone = o.optString("timezone"),
                epochSeconds = o.optLong("timestamp_unix"),
                offsetSeconds = o.optInt("offset_seconds"),
                offsetString = o.optString("offset_string"),
                calibratedAtMs = o.optLong("calibrated_at"),
            )
        }.getOrNull()?.takeIf { it.timezone.isNotBlank() && it.epochSeconds > 0L }
    }
}
