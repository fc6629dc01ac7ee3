/*
 * Fetches exchange rates for a base currency from the Open ER API on the IO dispatcher and formats
 * amounts and rates as plain decimal strings. fetch turns an empty body, a non-success result, a
 * missing or empty rate table and any thrown exception into a failed Result. The conversion and
 * formatting helpers are pure functions, so they need no particular call order.
 */
package com.quaviro.toolbox.data.currency

import com.quaviro.toolbox.data.openHttpConnection
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** Open ER API 汇率接口。 */
object CurrencyApi {

    /**
     * 拉取以 [base]（ISO 代码，如 CNY）为基准的汇率：1 base = [rates] 中每种货币的数量。
     */
    @Suppress("BlockingMethodInNonBlockingContext")
    suspend fun fetch(base: String): Result<CurrencyRates> = withContext(Dispatchers.IO) {
        // Exceptions from the connection, JSON parsing and the error() checks below all become
        // Result.failure.
        runCatching {
            // The base code is URL-encoded, so reserved characters cannot change the request path.
            val url = "https://open.er-api.com/v6/latest/${URLEncoder.encode(base, "UTF-8")}"
            val connection = openHttpConnection(url, 8_000, 12_000)
            try {
                val text = connection.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
                if (text.isEmpty()) error("网络请求失败")

                val json = JSONObject(text)
                if (json.optString("result") != "success") error("API 返回错误")

                val ratesObj = json.optJSONObject("rates") ?: error("暂无汇率数据")
                // LinkedHashMap keeps the order in which the JSON object yields its keys.
                val rates = LinkedHashMap<String, Double>(ratesObj.length())
                val keys = ratesObj.keys()
                while (keys.hasNext()) {
                    val code = keys.next()
                    // A missing or non-numeric rate reads as NaN, and isFinite then drops it along
                    // with infinities.
                    val value = ratesObj.optDouble(code, Double.NaN)
                    if (value.isFinite()) rates[code] = value
                }
                if (rates.isEmpty()) error("暂无汇率数据")

                CurrencyRates(rates = rates, updated = formatUpdated(json.optString("time_last_update_utc")))
            } finally {
                // disconnect sits in finally, so the connection is released on both the success
                // and the failure path.
                connection.disconnect()
            }
        }
    }

    /** 用 BigDecimal 避免尾数误差。 */
    fun convert(amount: String, rate: Double): String {
        // An unparseable amount counts as zero. For example, "2.5" at rate 0.14 gives 0.350, which
        // is scaled to "0.3500".
        val value = amount.toDoubleOrNull() ?: 0.0
        return BigDecimal.valueOf(value)
            .multiply(BigDecimal.valueOf(rate))
            .setScale(4, RoundingMode.HALF_UP)
            .toPlainString()
    }

    fun rateText(rate: Double): String =
        BigDecimal.valueOf(rate).setScale(6, RoundingMode.HALF_UP).toPlainString()

    /** 4 位小数（HALF_UP），用于常用汇率展示。 */
    fun commonRateText(rate: Double): String =
        BigDecimal.valueOf(rate).setScale(4, RoundingMode.HALF_UP).toPlainString()

    /** "EEE, dd MMM yyyy HH:mm:ss Z" → "yyyy-MM-dd HH:mm"（按设备时区）；解析失败时原样返回。 */
    internal fun formatUpdated(raw: String): String {
        val text = raw.trim()
        if (text.isEmpty()) return ""
        return runCatching {
            val parser = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US)
            // A null parse result falls back to the trimmed raw text, and getOrElse does the same
            // for parse exceptions.
            val date = parser.parse(text) ?: return@runCatching text
            SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date)
        }.getOrElse { text }
    }
}
