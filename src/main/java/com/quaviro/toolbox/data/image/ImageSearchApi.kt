/*
 * Runs a keyword search against one of a fixed list of image sources and turns the reply into a
 * page of thumbnail and original URL pairs; it also downloads raw image bytes. fetch picks the
 * endpoint URL and headers by source id. read performs the blocking GET on the IO dispatcher and
 * returns the body as UTF-8 text. parse then maps that source's JSON shape into AggregateImage
 * entries through its local make helper. download is separate from fetch and attaches the given
 * referer to its request.
 */
package com.quaviro.toolbox.data.image

import com.quaviro.toolbox.data.openHttpConnection
import java.io.IOException
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * 图片搜索聚合层：按源拼接搜索接口地址并解析结果。
 */
object ImageSearchApi {
    /**
     * This browser-style user agent is sent by most search requests and by every download.
     */
    private const val UA_ANDROID =
        "Mozilla/5.0 (Linux; Android 14) AppleWebKit/537.36 Chrome/120.0.6099.144 Mobile Safari/537.36"

    // 各源 API key
    private const val PEXELS_KEY = "YOUR_PEXELS_API_KEY"
    private const val UNSPLASH_KEY = "YOUR_UNSPLASH_ACCESS_KEY"

    /**
     * fetch and parse both branch on these ids, so adding a source needs a branch in each; an id
     * that fetch does not know yields an empty page.
     */
    val sources = listOf(
        ImageSource("duitang", "堆糖", "https://www.duitang.com/", true, "https://www.duitang.com/"),
        ImageSource("baidu", "百度图片", "https://image.baidu.com/", true, "https://image.baidu.com/"),
        ImageSource("unsplash", "Unsplash", "https://unsplash.com/", true, "https://unsplash.com/"),
        ImageSource("pexels", "Pexels", "https://www.pexels.com/", true, "https://www.pexels.com/"),
        ImageSource("fourk", "4K壁纸", "https://api.yujn.cn/", false, "https://api.yujn.cn/"),
        ImageSource("suyan", "苏言", "https://api.suyanw.cn/", false, "https://api.suyanw.cn/"),
    )

    /**
     * Returns null for an unknown id; if ids were duplicated, the first entry in the list would
     * win.
     */
    fun byId(id: String): ImageSource? = sources.firstOrNull { it.id == id }

    /**
     * The query is encoded once and shared by every branch; the fourk and suyan URLs do not use
     * page.
     */
    suspend fun fetch(source: ImageSource, query: String, page: Int): ImagePage = withContext(Dispatchers.IO) {
        val k = encode(query)
        val body = when (source.id) {
            "unsplash" -> read(
                "https://api.unsplash.com/search/photos?query=$k&page=$page&per_page=30&order_by=relevant&content_filter=low",
                mapOf(
                    "Host" to "api.unsplash.com",
                    "authorization" to "Client-ID $UNSPLASH_KEY",
                    "user-agent" to "okhttp/5.0.0-alpha.10",
                    "content-type" to "application/json",
                    "accept-version" to "v1",
                ),
            )
            "pexels" -> read(
                "https://api.pexels.com/v1/search/?page=$page&per_page=80&query=$k",
                mapOf(
                    "Authorization" to PEXELS_KEY,
                    "User-Agent" to UA_ANDROID,
                    "Host" to "api.pexels.com",
                ),
            )
            "baidu" -> read(
                "https://zj.v.api.aa1.cn/api/so-baidu-img/?msg=$k&page=$page",
                mapOf("User-Agent" to UA_ANDROID),
            )
            "duitang" -> {
                // This source pages by item offset at 24 items per page: page 1 starts at 0 and
                // page 3 starts at 48.
                val start = (page - 1) * 24
                // The current time in milliseconds goes into the `_` parameter, so repeated
                // searches never produce the same URL.
                val n = System.currentTimeMillis()
                read(
                    "https://www.duitang.com/napi/blog/list/by_search/" +
                        "?kw=$k&type=feed&include_fields=top_comments,is_root,source_link,item,buyable,root_id,status,like_count,like_id,sender,album,reply_count,favorite_blog_id&_type=&start=$start&_=$n",
                    mapOf("User-Agent" to UA_ANDROID),
                )
            }
            "fourk" -> read(
                "http://api.yujn.cn/api/4kss.php?count=108&type=json&msg=$k",
                mapOf("User-Agent" to UA_ANDROID),
            )
            "suyan" -> read(
                "https://api.suyanw.cn/api/baidu_image_search.php?type=json&msg=$k",
                mapOf("User-Agent" to "Mozilla/5.0 (Linux; Android 9; STF-AL00 Build/HUAWEISTF-AL00; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/71.0.3578.99 Mobile Safari/537.36"),
            )
            else -> return@withContext ImagePage(emptyList(), false)
        }
        // IOExceptions from read and JSON errors from parse are not caught here, so they reach the
        // caller of fetch.
        val items = parse(source.id, body)
        // More pages are offered only while the source is paged and the current page produced
        // items; an empty page ends paging.
        ImagePage(items, source.paged && items.isNotEmpty())
    }

    /** 抓图原字节。失败或内容为空时返回 null。 */
    suspend fun download(url: String, referer: String): ByteArray? = withContext(Dispatchers.IO) {
        // Any exception from connecting or reading is turned into null, just like an empty body.
        runCatching {
            val conn = openHttpConnection(url, 8000, 20000)
            conn.setRequestProperty("User-Agent", UA_ANDROID)
            conn.setRequestProperty("Referer", referer)
            conn.setRequestProperty("Accept", "image/avif,image/webp,image/*,*/*;q=0.8")
            val bytes = conn.inputStream.use { it.readBytes() }
            if (bytes.isEmpty()) null else bytes
        }.getOrNull()
    }

    // ---------------- 内部 ----------------

    private fun encode(q: String): String =
        runCatching { URLEncoder.encode(q, "UTF-8").replace("+", "%20") }.getOrDefault(q)

    /**
     * All extra headers must be set before responseCode is read, because reading it sends the
     * request and a connected URLConnection rejects further request properties.
     */
    private fun read(url: String, extraHeaders: Map<String, String>): String {
        val conn = openHttpConnection(url, 6000, 15000)
        try {
            for ((k, v) in extraHeaders) conn.setRequestProperty(k, v)
            // A non-2xx status becomes an IOException carrying the code, for example "HTTP 403",
            // instead of returning an error body.
            if (conn.responseCode !in 200..299) throw IOException("HTTP ${conn.responseCode}")
            return conn.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
        } finally {
            // A failure while disconnecting is ignored, so the returned body or the original
            // exception is what the caller sees.
            runCatching { conn.disconnect() }
        }
    }

    private fun parse(sourceId: String, body: String): List<AggregateImage> {
        val out = ArrayList<AggregateImage>()
        // 缩略图须为 http(s) 地址；原图地址无效时退回缩略图
        fun make(thumb: String, original: String) {
            val t = thumb.trim()
            if (!(t.startsWith("http://") || t.startsWith("https://"))) return
            val o = original.trim()
            out.add(
                AggregateImage(
                    thumbUrl = t,
                    originalUrl = if (o.startsWith("http://") || o.startsWith("https://")) o else t,
                ),
            )
        }
        // An unrecognised id matches no branch and produces an empty list.
        when (sourceId) {
            "duitang" -> JSONObject(body).opt("data")?.let { it as? JSONObject }
                ?.optJSONArray("object_list")?.let { arr ->
                    for (i in 0 until arr.length()) {
                        // Entries without a photo object are skipped; the same path serves as both
                        // thumbnail and original.
                        val photo = arr.optJSONObject(i)?.optJSONObject("photo") ?: continue
                        val p = photo.optString("path")
                        make(p, p)
                    }
                }
            "baidu" -> JSONObject(body).optJSONArray("data")?.let { arr ->
                for (i in 0 until arr.length()) {
                    val o = arr.optJSONObject(i) ?: continue
                    // hoverUrl is preferred for the original, and imageUrl is used when hoverUrl
                    // is blank.
                    val big = o.optString("hoverUrl").ifBlank { o.optString("imageUrl") }
                    // If there is no thumbnail, the original URL is used for both fields.
                    val small = o.optString("thumbnailUrl").ifBlank { big }
                    make(small, big)
                }
            }
            "unsplash" -> JSONObject(body).optJSONArray("results")?.let { arr ->
                for (i in 0 until arr.length()) {
                    val urls = arr.optJSONObject(i)?.optJSONObject("urls") ?: continue
                    make(urls.optString("thumb"), urls.optString("raw"))
                }
            }
            "pexels" -> JSONObject(body).optJSONArray("photos")?.let { arr ->
                for (i in 0 until arr.length()) {
                    val src = arr.optJSONObject(i)?.optJSONObject("src") ?: continue
                    // large is preferred as the thumbnail, and large2x is used only when large is
                    // blank.
                    val thumb = src.optString("large").ifBlank { src.optString("large2x") }
                    make(thumb, src.optString("original"))
                }
            }
            "fourk" -> JSONObject(body).optJSONArray("data")?.let { arr ->
                for (i in 0 until arr.length()) arr.optString(i).let { make(it, it) }
            }
            "suyan" -> JSONObject(body).optJSONArray("data")?.let { arr ->
                for (i in 0 until arr.length()) {
                    // A missing object gives an empty string, which make then rejects.
                    val u = arr.optJSONObject(i)?.optString("imageurl") ?: ""
                    make(u, u)
                }
            }
        }
        // Items with the same thumbnail URL are collapsed, keeping the first occurrence in
        // response order.
        return out.distinctBy { it.thumbUrl }
    }
}
