/*
 * Fetches the list of hot-list platforms and individual platform boards from a remote JSON
 * endpoint, and turns them into DailyHotBoard and DailyHotEntry values. Both public suspend
 * functions switch to Dispatchers.IO, download through getWithRetry, which wraps get, and parse
 * the body with org.json. fetchPlatforms turns every failure into an empty list so the caller can
 * fall back to fallbackPlatforms, while fetchBoard reports failures through its Result. Entry
 * parsing is lenient: optLongLenient and parseIsoTime turn missing or malformed values into 0
 * instead of failing.
 */
package com.quaviro.toolbox.data.dailyhot

import com.quaviro.toolbox.data.openHttpConnection
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

// 内容来自 api.pearapi.ai 聚合 API，榜单数据由本类直接向远端获取，
// 再解析成领域模型交给上层展示。
//
//   榜单列表: GET https://api.pearapi.ai/api/dailyhot/  → { code, data: { platforms: [...] } }
//   榜单数据: GET https://api.pearapi.ai/api/dailyhot/?title=<platform> → { code, msg, title, type, description, link, total, updateTime, data: [...] }
//
// 说明：
//   - code 200 表示成功；其余直接抛错给上层。
//   - data 数组元素字段：id（可空）/title（空时回退到 desc）/desc/
//     cover/author/hot/url/mobileUrl/timestamp（可空）。
object DailyHotApi {

    /**
     * Both endpoints share this base, and the board request only adds the encoded title query.
     */
    private const val BASE = "https://api.pearapi.ai/api/dailyhot/"

    /**
     * 平台列表接口不可用时使用的内置清单。
     */
    val fallbackPlatforms: List<String> = listOf(
        "36氪", "51CTO",
        "吾爱破解", "AcFun", "百度", "哔哩哔哩", "酷安", "CSDN",
        "数字尾巴", "豆瓣讨论", "豆瓣电影", "抖音",
        "极客公园", "原神", "果壳", "HelloGitHub",
        "历史上的今天", "崩坏3", "虎扑", "虎嗅",
        "爱范儿", "IT之家「喜加一」", "IT之家", "简书",
        "稀土掘金", "英雄联盟", "米游社 · 崩坏3",
        "网易新闻", "水木社区", "NGA", "腾讯新闻",
        "新浪新闻", "新浪网", "什么值得买", "少数派",
        "崩坏：星穹铁道", "澎湃新闻", "百度贴吧",
        "今日头条", "中央气象台", "微博", "微信读书",
        "游研社", "知乎", "知乎日报",
    )

    /**
     * 在线拉取当前支持的榜单平台列表。
     * 失败或返回空时返回空列表，由调用方决定是否回退到内置清单。
     */
    suspend fun fetchPlatforms(): List<String> = withContext(Dispatchers.IO) {
        runCatching {
            val obj = JSONObject(getWithRetry(BASE))
            // A missing code counts as success, so only an explicit non-200 code produces the
            // empty list.
            if (obj.optInt("code", 200) != 200) return@runCatching emptyList()
            val data = obj.optJSONObject("data") ?: return@runCatching emptyList()
            val array = data.optJSONArray("platforms") ?: return@runCatching emptyList()
            buildList {
                for (i in 0 until array.length()) {
                    // Blank names are dropped, so a list made only of blanks looks the same to the
                    // caller as a failed request.
                    val name = array.optString(i, "").trim()
                    if (name.isNotEmpty()) add(name)
                }
            }
        }.getOrDefault(emptyList())
    }

    /**
     * 取指定平台的要闻/热榜（取 data 数组的全部条目，不翻页）。
     * 任意单条字段缺失只影响该字段，不影响其它条目，也不影响标题提取。
     */
    suspend fun fetchBoard(title: String): Result<DailyHotBoard> = withContext(Dispatchers.IO) {
        runCatching {
            // Titles are mostly Chinese, so they are percent-encoded as UTF-8, and a space becomes
            // '+'.
            val url = BASE + "?title=" + URLEncoder.encode(title, "UTF-8")
            val obj = JSONObject(getWithRetry(url))
            val code = obj.optInt("code", 200)
            // error throws IllegalStateException with the server's msg, and runCatching turns it
            // into a failed Result instead of letting it escape.
            if (code != 200) error(obj.optString("msg", "request failed"))
            val data = obj.optJSONArray("data") ?: JSONArray()
            val items = ArrayList<DailyHotEntry>(data.length())
            for (i in 0 until data.length()) {
                // Elements that are not objects are skipped, but the index i still counts them, so
                // generated ids keep the position in the raw array.
                val item = data.optJSONObject(i) ?: continue
                // 标题：优先用 title 字段，回退 desc。
                // 去掉前后空白后仍为空的条目不展示。
                val itemTitle = item.optString("title", "").trim()
                    .ifBlank { item.optString("desc", "").trim() }
                if (itemTitle.isEmpty()) continue
                // desc：若与 title 相同，视为无额外描述，置空以免重复展示。
                val desc = item.optString("desc", "").trim()
                    .let { if (it == itemTitle) "" else it }
                // id 可能为空：为空时用「标题#下标」生成 UI 用稳定 key。
                val id = item.optString("id", "").trim()
                    .ifBlank { "$itemTitle#$i" }
                // 封面图有时是 http:// 形式，升级为 https 以便直接加载。
                val cover0 = item.optString("cover", "").replaceFirst("http://", "https://")
                val author = item.optString("author", "").trim()
                // hot 可能是数字或字符串，能被解析为 long 时才有值，其余置 0。
                val hot = item.optLongLenient("hot")
                val mainUrl = item.optString("url", "").trim()
                val mobileUrl = item.optString("mobileUrl", "").trim()
                // timestamp 缺省或非法时为 0。低于 1e11 的视作秒级，升级为毫秒级（倍数 1000）。
                var ts = item.optLongLenient("timestamp")
                // A value like 1700000000 is below the limit and becomes 1700000000000 ms, while
                // 1700000000000 is already at or above it and stays as is; 0 and negative values
                // are not changed.
                if (ts in 1 until 100_000_000_000) ts *= 1000
                items.add(
                    DailyHotEntry(
                        id = id,
                        title = itemTitle,
                        desc = desc,
                        cover = cover0,
                        author = author,
                        hot = hot,
                        url = mainUrl,
                        mobileUrl = mobileUrl,
                        timestamp = ts,
                    )
                )
            }
            // 顶层元数据缺失时均回退到默认值，不影响列表展示。
            DailyHotBoard(
                platformName = obj.optString("title", title),
                type = obj.optString("type", ""),
                description = obj.optString("description", ""),
                link = obj.optString("link", ""),
                total = obj.optInt("total", items.size),
                updated = parseIsoTime(obj.optString("updateTime", "")),
                entries = items,
            )
        }
    }

    /**
     * 容错取整。字段缺失或 null 视为 0；数字直接 toLong；其余尝试 toLongOrNull，
     * 解析失败（包括空字符串）也视为 0，保证单条记录永远能落到 UI。
     */
    private fun JSONObject.optLongLenient(key: String): Long {
        // opt returns null for an absent key, and an explicit JSON null arrives as
        // JSONObject.NULL, so both cases are checked separately.
        val raw = opt(key) ?: return 0L
        if (raw == JSONObject.NULL) return 0L
        return when (raw) {
            is Number -> raw.toLong()
            else -> raw.toString().trim().toLongOrNull() ?: 0L
        }
    }

    /**
     * 解析 `updateTime` 字段的 ISO 8601 UTC 时间为 epoch 毫秒；
     * 先按含毫秒的格式解析，不含毫秒时退到秒级；解析失败或为空返回 0。
     */
    private fun parseIsoTime(text: String): Long {
        if (text.isBlank()) return 0L
        val patterns = arrayOf(
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            "yyyy-MM-dd'T'HH:mm:ss'Z'",
        )
        for (p in patterns) {
            // A new formatter is built on every attempt because SimpleDateFormat is not
            // thread-safe; a value without the .SSS part fails the first pattern and is parsed by
            // the second.
            val ms = runCatching {
                SimpleDateFormat(p, Locale.US).apply {
                    timeZone = TimeZone.getTimeZone("UTC")
                }.parse(text)?.time
            }.getOrNull()
            if (ms != null) return ms
        }
        return 0L
    }

    // ====================== 网络底座 ======================

    private fun getWithRetry(url: String, attempts: Int = 2): String {
        var lastError: Exception? = null
        // With the default of 2 there are at most two requests, with one 400 ms sleep between them
        // and none after the last; the sleep blocks the thread, which is the IO dispatcher in both
        // callers.
        repeat(attempts) { i ->
            runCatching {
                // This return leaves getWithRetry directly from inside the inlined repeat lambda
                // on the first success.
                return get(url)
            }.onFailure {
                // Only Exception subclasses are recorded, so another Throwable leaves the previous
                // error in place.
                lastError = it as? Exception
            }
            if (i < attempts - 1) Thread.sleep(400)
        }
        throw lastError ?: error("network error")
    }

    private fun get(url: String): String {
        val conn = openHttpConnection(url, 10_000, 15_000)
        conn.setRequestProperty("Accept", "application/json")
        try {
            // A non-200 status becomes an exception, which getWithRetry counts as one failed
            // attempt, and the finally block disconnects on both the success and failure paths.
            if (conn.responseCode != 200) error("HTTP ${conn.responseCode}")
            return conn.inputStream.bufferedReader().use { it.readText() }
        } finally {
            conn.disconnect()
        }
    }
}
