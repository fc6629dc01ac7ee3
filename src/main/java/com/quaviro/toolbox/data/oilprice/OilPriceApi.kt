package com.quaviro.toolbox.data.oilprice

import com.quaviro.toolbox.data.openHttpConnection
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * 今日油价接口：省份列表与某省 92/95/98/0 号柴油价格。
 * 回应 { code, msg, data }，code 200 为成功，否则 msg 为错误说明。
 */
object OilPriceApi {
    private const val BASE = "https://oilprice.example/api/oil"

    suspend fun provinces(): Result<OilProvinceList> = call("$BASE/provinces") { data ->
        val arr = data.getJSONArray("provinces")
        OilProvinceList(List(arr.length()) { arr.getString(it) }, data.optString("time"))
    }

    suspend fun price(province: String): Result<OilPrice> =
        call("$BASE/price?province=" + URLEncoder.encode(province, "UTF-8")) { d ->
            OilPrice(
                province = d.optString("province", province),
                gasoline92 = d.optString("p92"),
                gasoline95 = d.optString("p95"),
                gasoline98 = d.optString("p98"),
                diesel0 = d.optString("p0"),
                time = d.optString("time"),
                nextUpdateTime = d.optString("next"),
            )
        }

    private suspend fun <T> call(url: String, read: (JSONObject) -> T): Result<T> = withContext(Dispatchers.IO) {
        runCatching {
            val conn = openHttpConnection(url)
            val body = try {
                (if (conn.responseCode < 400) conn.inputStream else conn.errorStream)
                    ?.bufferedReader()?.use { it.readText() } ?: error("HTTP ${conn.responseCode}")
            } finally {
                conn.disconnect()
            }
            val root = JSONObject(body)
            if (root.optInt("code") != 200) error(root.optString("msg").ifBlank { "HTTP ${conn.responseCode}" })
            read(root.getJSONObject("data"))
        }
    }
}
