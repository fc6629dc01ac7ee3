/*
 * Scrapes weather map pages. fetch downloads a page's HTML through httpGet, takes the first image
 * address that matches IMG_REGEX, and turns a 14-digit stamp in that address into a display time.
 * A network error, a non-200 status or a missing match makes fetch return null. pages is a fixed
 * list of names and page addresses for callers to pass to fetch. The regexes are built once and no
 * mutable state is shared.
 */
package com.quaviro.toolbox.data

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 国家气象中心 (NMC) — 静态气象图页面抓取。
 *
 * 每个监控项对应一个 NMC 网站的"最新图片"页面。
 * 抓取页面源码中的图片 URL 模式 `https://image.nmc.cn/product/...` 即可
 * 获得当前实时图片。
 */
object NmcWeatherApi {

    data class NmcPage(val name: String, val url: String)
    data class NmcImage(val page: NmcPage, val imageUrl: String, val time: String)

    val pages = listOf(
        NmcPage("天气图", "http://www.nmc.cn/publish/observations/china/dm/weatherchart-h000.htm"),
        NmcPage("卫星云图", "http://www.nmc.cn/publish/satellite/fy4b-visible.htm"),
        NmcPage("雷达图", "http://www.nmc.cn/publish/radar/chinaall.html"),
        NmcPage("降水量", "http://www.nmc.cn/publish/observations/hourly-precipitation.html"),
        NmcPage("气温", "http://www.nmc.cn/publish/observations/hourly-temperature.html"),
        NmcPage("风", "http://www.nmc.cn/publish/observations/hourly-winds.html"),
        NmcPage("能见度", "http://www.nmc.cn/publish/sea/seaplatform1.html"),
        NmcPage("强对流", "http://www.nmc.cn/publish/observations/lighting.html"),
        NmcPage("土壤水分", "http://www.nmc.cn/publish/soil-moisture/10cm.html")
    )

    /**
     * The lazy `+?` and `[^"]` stop the match at the first .jpg or .png ending inside a quoted
     * attribute, so it never runs past the closing quote.
     */
    private val IMG_REGEX = Regex("""https://image\.nmc\.cn/product/[^"]+?\.(?:jpg|JPG|png|PNG)""")
    /**
     * Captures exactly 14 digits after an underscore, and the first such run in the address is
     * used.
     */
    private val TIME_REGEX = Regex("""_(\d{14})""")

    /**
     * Switches to Dispatchers.IO because httpGet blocks, and runCatching turns any exception into
     * null.
     */
    suspend fun fetch(page: NmcPage): NmcImage? = withContext(Dispatchers.IO) {
        runCatching {
            val html = httpGet(page.url) ?: return@runCatching null
            val url = IMG_REGEX.find(html)?.value ?: return@runCatching null
            // 图片文件名里嵌了发布时间，形如 ..._yyyyMMddHHmmss.png
            val raw = TIME_REGEX.find(url)?.groupValues?.getOrNull(1)
            // The regex always gives 14 digits, so "未知" appears only when there is no match.
            // Digits 0–3, 4–5 and 6–7 form the date, 8–9 and 10–11 form the hour and minute, and
            // the seconds are dropped.
            val time = if (raw != null && raw.length >= 12) {
                "${raw.substring(0, 4)}-${raw.substring(4, 6)}-${raw.substring(6, 8)} " +
                    "${raw.substring(8, 10)}:${raw.substring(10, 12)}"
            } else "未知"
            NmcImage(page, url, time)
        }.getOrNull()
    }

    /**
     * Returns the body, read as UTF-8, only on HTTP 200. Other codes and any exception give null.
     */
    private fun httpGet(url: String): String? = runCatching {
        val conn = (URL(url).openConnection() as HttpURLConnection).apply {
            connectTimeout = 10_000
            readTimeout = 10_000
            setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android) AppleWebKit/537.36")
        }
        try {
            if (conn.responseCode == 200) {
                BufferedReader(
                    InputStreamReader(conn.inputStream, Charsets.UTF_8)
                ).use { it.readText() }
            } else null
        } finally {
            // Runs in finally, so the connection is released even when reading throws.
            conn.disconnect()
        }
    }.getOrNull()
}
