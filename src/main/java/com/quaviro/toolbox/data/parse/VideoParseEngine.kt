/*
 * Turns pasted share text into media results. It takes the first link from the text, sends it to
 * every entry in handlers at the same time, and reports each line's outcome through a callback as
 * soon as that line finishes. Each Handler builds a request URL or form body, fetches it through
 * get or post (both use request) and passes the raw text to a parser. Three parsers handle known
 * response shapes, and parseGeneric scans arbitrary JSON by field name. Parsers return null for
 * unusable responses, and parseAll reports that as a failed line; a handler's position in handlers
 * is both its callback index and its name's position in sources.
 */
package com.quaviro.toolbox.data.parse

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONArray
import org.json.JSONObject

/**
 * 无水印视频 / 图集解析引擎：以多条聚合接口为线路，用户只需粘贴分享链接。
 */
object VideoParseEngine {

    /** 聚合解析线路对外展示的名称列表。 */
    val sources: List<String> get() = handlers.map { it.name }

    /**
     * 流式多线程解析：同时向全部线路发起请求，每条线路**返回即刻**通知结果，
     * 先解析成功的线路立刻上屏，无需等最慢的聚合接口超时。
     * 单条线路超过 [LINE_TIMEOUT_MS] 仍未响应视为失败，避免卡住整体进度。
     */
    suspend fun parseAll(text: String, onResult: (index: Int, result: ParseResult) -> Unit) {
        // With no link in the text the function returns at once and onResult is never called.
        val link = extractLink(text) ?: return
        // coroutineScope keeps parseAll suspended until every line's async block has finished, so
        // the caller resumes only after all lines have reported.
        coroutineScope {
            handlers.mapIndexed { index, handler ->
                async(Dispatchers.IO) {
                    val start = System.currentTimeMillis()
                    // withTimeoutOrNull yields null on timeout, and runCatching turns any
                    // exception from the handler into null, so both cases reach onResult as media
                    // == null.
                    val media = withTimeoutOrNull(LINE_TIMEOUT_MS) {
                        runCatching { handler.request(link) }.getOrNull()
                    }
                    // elapsed covers the whole attempt, including any fallback request inside the
                    // handler.
                    val elapsed = System.currentTimeMillis() - start
                    // This is called from IO threads, several lines at once, in order of
                    // completion rather than list order. The index is the handler's position,
                    // matching sources.
                    onResult(
                        index,
                        ParseResult(
                            source = handler.name,
                            endpoint = handler.endpoint,
                            success = media?.hasContent == true,
                            media = media,
                            message = when {
                                // media == null covers exceptions, timeouts, non-2xx responses and
                                // bodies the parser rejected.
                                media == null -> "该线路不支持此链接，或接口暂时不可用"
                                // A non-null media without content is still reported with success
                                // false.
                                !media.hasContent -> "接口未返回可用媒体"
                                else -> ""
                            },
                            elapsedMs = elapsed,
                        ),
                    )
                }
            }.awaitAll()
        }
    }

    private const val LINE_TIMEOUT_MS = 54_000L

    // ───────────────────────── 聚合解析线路 ─────────────────────────

    private val handlers: List<Handler> = listOf(
        // 解析11 小渡聚合
        Handler("解析11 · 小渡聚合", "openapi.dwo.cc/api/svparse") { link ->
            val u = "https://openapi.dwo.cc/api/svparse?url=${enc(link)}"
            // Each handler receives the link from extractLink and returns whatever its parser
            // yields from the raw body, or null.
            parseSvparse(get(u))
        },
        // 解析8 静音解析，首个地址无结果时改用 priority=33 重试
        Handler("解析8 · 静音解析", "api.7a.ink/jingyin/ApiProi.php") { link ->
            val u = "https://api.7a.ink/jingyin/ApiProi.php?act=jx&url=${enc(link)}"
            // The second request runs only when the first get returns null, that is on a non-2xx
            // status or an exception; a 2xx body that parseJingyin rejects does not trigger it.
            parseJingyin(get(u) ?: get("https://api.7a.ink/jingyin/ApiProi.php?act=jx&priority=33&url=${enc(link)}"))
        },
        // 解析5 Layzz 结构化聚合
        Handler("解析5 · Layzz", "proxy.layzz.cn/lyz/getAnalyse") { link ->
            val u = "https://proxy.layzz.cn/lyz/getAnalyse?token=YOUR_LAYZZ_TOKEN&link=${enc(link)}"
            parseLayzz(get(u))
        },
        // 解析2 小鸭子（桌面 UA）
        Handler("解析2 · 小鸭子", "xiaoyizi.vip/aaa/api111.php") { link ->
            val u = "https://www.xiaoyizi.vip/aaa/api111.php?url=${enc(link)}"
            // This is the only line sent with the desktop user agent; the others use the default
            // UA_ANDROID.
            parseGeneric(get(u, UA_WINDOWS))
        },
        // 解析10 短视频主接口
        Handler("解析10 · 短视频主接口", "hnzsbapp.cn/api/mainimg.php") { link ->
            val u = "https://hnzsbapp.cn/short_videos-main/api/mainimg.php?url=${enc(link)}"
            parseGeneric(get(u))
        },
        // 解析6 SPAPI
        Handler("解析6 · SPAPI", "api.spapi.cn/get") { link ->
            val u = "https://api.spapi.cn/get?appkey=YOUR_SPAPI_APPKEY&url=${enc(link)}"
            parseGeneric(get(u))
        },
        // 解析9 猫次元，主地址无结果时改用备用地址
        Handler("解析9 · 猫次元", "api.mcasx.com/api/spjx") { link ->
            parseGeneric(
                get("https://api.mcasx.com/api/spjx/?url=${enc(link)}")
                    ?: get("https://rb.api.mcasx.com/spjx?url=${enc(link)}"),
            )
        },
        // 解析4 热猫抖音（表单 POST）
        Handler("解析4 · 热猫抖音", "api.rcuts.com/Video/DouYin.php") { link ->
            val body = "url=${enc(link)}&token=&clipboard=${enc(link)}"
            // The link goes into both the url and clipboard form fields, the token field is sent
            // empty, and post sends the body form-encoded.
            parseGeneric(post("http://api.rcuts.com/Video/DouYin.php", body))
        },
    )

    // ───────────────────────── 各接口结果解析 ─────────────────────────

    /** 解析11 svparse：{code,data:{title,cover,url,live_photo:[{image,video}],images[]}} */
    private fun parseSvparse(raw: String?): ParseMedia? {
        val root = json(raw) ?: return null
        // Any code other than 200 rejects the response, including a missing code, for which optInt
        // gives 0.
        if (root.optInt("code") != 200) return null
        val d = root.optJSONObject("data") ?: return null
        // A live_photo entry is kept when either its image or its video starts with http, so the
        // other field may be empty; non-object entries are skipped.
        val live = d.optJSONArray("live_photo")?.let { arr ->
            (0 until arr.length()).mapNotNull { i ->
                val o = arr.optJSONObject(i) ?: return@mapNotNull null
                val img = o.optString("image"); val vid = o.optString("video")
                if (img.startsWith("http") || vid.startsWith("http")) LivePhoto(img, vid) else null
            }
        } ?: emptyList()
        // title and cover are taken as returned with no http check, while a non-http url becomes
        // an empty videoUrl.
        return ParseMedia(
            title = d.optString("title"),
            cover = d.optString("cover"),
            videoUrl = d.optString("url").takeIf { it.startsWith("http") } ?: "",
            images = d.optJSONArray("images")?.toUrlList() ?: emptyList(),
            livePhotos = live,
        )
    }

    /** 解析8 静音：{code/status,title,downurl,url2,url,pics[],image[],photo,cover} */
    private fun parseJingyin(raw: String?): ParseMedia? {
        val root = json(raw) ?: return null
        // optInt with default 0 treats a missing code or status as 0, so ok is true only when both
        // are 0 or absent.
        val ok = root.optInt("code", 0) == 0 && root.optInt("status", 0) == 0
        // The parser continues only when code or status holds a nonzero value.
        if (ok) return null
        // The first of downurl, url2 and url that starts with http becomes the video; if none
        // does, the video is an empty string.
        val video = root.firstHttp("downurl", "url2", "url")
        val images = buildList {
            addAll(root.optJSONArray("pics").toUrlList())
            addAll(root.optJSONArray("image").toUrlList())
            // photo feeds both the image list and, below, the cover.
            root.optString("photo").takeIf { it.startsWith("http") }?.let { add(it) }
        }
        // distinct removes URLs repeated across pics, image and photo and keeps first-seen order.
        return ParseMedia(
            title = root.optString("title"),
            cover = root.optString("photo").takeIf { it.startsWith("http") }
                ?: root.optString("cover"),
            videoUrl = video,
            images = images.distinct(),
        )
    }

    /** 解析5 Layzz：{data:{desc,cover,playAddr/url/video,pics[]}} */
    private fun parseLayzz(raw: String?): ParseMedia? {
        val root = json(raw) ?: return null
        // No status code is checked here; any object with a data object is accepted.
        val d = root.optJSONObject("data") ?: return null
        return ParseMedia(
            title = d.optString("desc"),
            cover = d.optString("cover"),
            videoUrl = d.firstHttp("playAddr", "url", "video"),
            images = d.optJSONArray("pics").toUrlList(),
        )
    }

    // 与小写化后的字段名比较，因此这里全部使用小写
    private val videoKeys = listOf(
        "downurl", "url2", "playaddr", "play_addr", "play_url",
        "video_url", "video", "n_url", "mp4", "hdurl", "sdurl", "url",
    )
    /**
     * Array fields under these names are read as flat URL lists through toUrlList and are not
     * walked further.
     */
    private val imageArrayKeys = listOf(
        "images", "image", "imgurls", "pics", "photos", "images_url", "pics_list",
    )
    /**
     * Arrays under these names are read as pairs of image and video.
     */
    private val liveKeys = listOf("live_photo", "livephoto", "live_photos", "livephotos")

    /**
     * 通用解析兜底：递归扫描响应 JSON，按常见字段名抓取视频/图集/标题/封面。
     * 适用于结构各异但都是聚合接口的线路。
     */
    private fun parseGeneric(raw: String?): ParseMedia? {
        val text = raw?.trim() ?: return null
        if (text.isEmpty()) return null
        // The top level may be an object or an array, whereas json() accepts only objects.
        val json = runCatching { JSONObject(text) }.getOrNull()
            ?: runCatching { JSONArray(text) }.getOrNull()
            ?: return null

        // Each of video, cover and title is set at most once: the first qualifying key met during
        // the walk wins, not the key listed first in videoKeys.
        var video = ""; var cover = ""; var title = ""
        // LinkedHashSet drops image URLs repeated across arrays and keeps insertion order.
        val images = LinkedHashSet<String>()
        val live = mutableListOf<LivePhoto>()

        fun walk(node: Any?, depth: Int) {
            // The root is depth 0 and each nested object or array element adds 1, so a string
            // inside the sixth nested object below the root is never examined.
            if (depth > 5) return
            when (node) {
                is JSONObject -> {
                    val it = node.keys()
                    while (it.hasNext()) {
                        val k = it.next()
                        val v = node.opt(k)
                        // Keys are lowercased before matching, so "PlayAddr" matches "playaddr".
                        val lk = k.lowercase()
                        when (v) {
                            is String -> {
                                if (v.startsWith("http")) {
                                    // A video candidate must start with http, sit under a video
                                    // key and contain no image extension, so a url key holding a
                                    // .jpg is skipped and a later key can still fill the slot.
                                    if (video.isBlank() && lk in videoKeys && !v.looksLikeImage()) video = v
                                    // cover also needs an http value; title below accepts any
                                    // string.
                                    if (cover.isBlank() && lk in listOf("cover", "cover_url", "pic", "avatar")) cover = v
                                }
                                if (title.isBlank() && lk in listOf("title", "desc", "work_title", "name")) title = v
                            }
                            is JSONArray -> {
                                when {
                                    // Live and image arrays are consumed here and never recursed
                                    // into, so strings nested inside them skip the checks above.
                                    lk in liveKeys -> for (i in 0 until v.length()) {
                                        val o = v.optJSONObject(i) ?: continue
                                        val img = o.optString("image"); val vid = o.optString("video")
                                        if (img.startsWith("http") || vid.startsWith("http"))
                                            live.add(LivePhoto(img, vid))
                                    }
                                    lk in imageArrayKeys -> images.addAll(v.toUrlList())
                                    else -> for (i in 0 until v.length()) walk(v.opt(i), depth + 1)
                                }
                            }
                            is JSONObject -> walk(v, depth + 1)
                            else -> {}
                        }
                    }
                }
                is JSONArray -> for (i in 0 until node.length()) walk(node.opt(i), depth + 1)
            }
        }
        walk(json, 0)

        // A response with only a title or cover counts as no result.
        if (video.isBlank() && images.isEmpty() && live.isEmpty()) return null
        return ParseMedia(title, cover, video, images.toList(), live)
    }

    // ───────────────────────── 网络与工具 ─────────────────────────

    private fun get(url: String, ua: String = UA_ANDROID): String? =
        request(url, ua, null)

    private fun post(url: String, body: String): String? =
        request(url, UA_ANDROID, body)

    /** 非 2xx 响应或请求过程中的异常都返回 null。 */
    private fun request(url: String, ua: String, postBody: String?): String? {
        // The connection is created before the try, so the disconnect in finally covers every path
        // after it.
        val conn = URL(url).openConnection() as HttpURLConnection
        return try {
            conn.apply {
                // These timeouts apply per request, so a handler that falls back to a second
                // request can spend both pairs.
                connectTimeout = 12_000
                readTimeout = 15_000
                // HttpURLConnection follows redirects within one protocol only; a switch between
                // http and https is not followed.
                instanceFollowRedirects = true
                setRequestProperty("User-Agent", ua)
                setRequestProperty("Accept", "application/json, text/plain, */*")
            }
            if (postBody != null) {
                // The method and doOutput must be set before outputStream is opened, because
                // opening it starts the request.
                conn.requestMethod = "POST"
                conn.doOutput = true
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                conn.outputStream.use { it.write(postBody.toByteArray(Charsets.UTF_8)) }
            }
            // Reading responseCode sends the request if it has not been sent yet; any status
            // outside 200..299 returns null without reading the body.
            if (conn.responseCode !in 200..299) null
            else conn.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
        } catch (e: Exception) {
            // Exceptions become null here, so callers cannot tell a network error from a non-2xx
            // response.
            null
        } finally {
            conn.disconnect()
        }
    }

    /**
     * Uses form encoding in UTF-8, where a space becomes +.
     */
    private fun enc(s: String): String = URLEncoder.encode(s, "UTF-8")

    /**
     * Returns null for null input, malformed JSON or a top-level array.
     */
    private fun json(raw: String?): JSONObject? =
        runCatching { if (raw == null) null else JSONObject(raw.trim()) }.getOrNull()

    private fun JSONObject.firstHttp(vararg keys: String): String {
        // Example: with downurl empty and url2 starting with http, url2 is returned and url is
        // never read; optString gives "" for absent keys, which fails the check.
        for (k in keys) optString(k).takeIf { it.startsWith("http") }?.let { return it }
        return ""
    }

    private fun JSONArray?.toUrlList(): List<String> {
        // The nullable receiver lets callers pass optJSONArray results directly; a missing array
        // gives an empty list.
        if (this == null) return emptyList()
        // Strings are used directly, objects contribute their first http url, image, src or video
        // field, and other values are dropped; e.g. ["x", {"src": "http…"}, 5] yields only the src
        // value.
        return (0 until length()).mapNotNull { i ->
            when (val v = opt(i)) {
                is String -> v
                is JSONObject -> v.firstHttp("url", "image", "src", "video")
                else -> null
            }?.takeIf { it.startsWith("http") }
        }
    }

    fun extractLink(text: String): String? {
        // The match begins at the first http or https scheme and stops at the first character
        // outside the class, such as a space, so surrounding text is dropped and any later links
        // are ignored.
        val m = Regex("""https?://[\w\-./?%&=#:@+~]+""").find(text) ?: return null
        return m.value.trimEnd('，', '。', '、', ')', '）')
    }

    /**
     * This is a substring test anywhere in the lowercased URL, so an extension inside the query
     * string also counts.
     */
    private fun String.looksLikeImage(): Boolean = lowercase().let {
        it.contains(".jpg") || it.contains(".jpeg") || it.contains(".png") ||
            it.contains(".webp") || it.contains(".gif")
    }

    /**
     * name is shown through sources and ParseResult.source, endpoint goes only to ParseResult, and
     * request runs on an IO thread under parseAll's timeout.
     */
    private class Handler(
        val name: String,
        val endpoint: String,
        val request: (String) -> ParseMedia?,
    )

    /**
     * Default user agent for get and for every post.
     */
    private const val UA_ANDROID = "Mozilla/5.0 (Linux; Android 14)"
    private const val UA_WINDOWS =
        "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/126.0.0.0 Safari/537.36"
}
