package com.quaviro.toolbox.data.devicebench

import com.quaviro.toolbox.data.openHttpConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * SOCPK 排行榜数据：续航测试与 GFXBench 榜单，每个榜单一份 JSON（标题、单位、模式与全部设备的数值）。
 */
object SocpkRankingApi {
    private const val BASE = "https://socpk.example/api/ranking/"

    /** 网页上的完整榜单。 */
    fun pageUrl(slug: String) = "https://socpk.example/ranking/$slug"

    suspend fun load(slug: String): Result<SocpkRanking> = withContext(Dispatchers.IO) {
        runCatching {
            val conn = openHttpConnection("$BASE$slug.json")
            val text = try {
                if (conn.responseCode != 200) error("HTTP ${conn.responseCode}")
                conn.inputStream.bufferedReader().use { it.readText() }
            } finally {
                conn.disconnect()
            }
            parse(text)
        }
    }

    fun parse(text: String): SocpkRanking {
        val o = JSONObject(text)
        val modes = o.getJSONArray("modes").let { a ->
            List(a.length()) { i ->
                val m = a.getJSONObject(i)
                SocpkMode(m.getString("id"), m.getInt("value_index"), m.optString("label_zh"), m.optString("label_en"))
            }
        }
        val entries = o.getJSONArray("entries").let { a ->
            List(a.length()) { i ->
                val e = a.getJSONObject(i)
                val v = e.getJSONArray("values")
                SocpkEntry(
                    id = e.getInt("id"),
                    name = e.getString("name"),
                    nameEn = e.optString("name_en"),
                    group = e.optString("group"),
                    systemVersion = e.optString("system_version"),
                    // A missing or null rating is unknown, not zero.
                    ratedEnergyWh = if (e.isNull("rated_energy_wh")) null else e.getDouble("rated_energy_wh"),
                    videoUrl = e.optString("video_url"),
                    // A null value (device not tested in that mode) becomes NaN, which valueAt hides.
                    values = DoubleArray(v.length()) { j -> v.optDouble(j, Double.NaN) },
                )
            }
        }
        return SocpkRanking(
            slug = o.getString("slug"),
            titleZh = o.optString("title_zh"), titleEn = o.optString("title_en"),
            subtitleZh = o.optString("subtitle_zh"), subtitleEn = o.optString("subtitle_en"),
            unit = o.optString("unit"), modes = modes, entries = entries,
            dataVersion = o.optString("data_version"),
        )
    }
}
