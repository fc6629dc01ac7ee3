/*
 * Fetches wallpaper listings from several web sources and turns each response into a WallpaperPage
 * of WallpaperItem. The public suspend calls (list, search, categories, download) move work onto
 * Dispatchers.IO. List and search then hand off to private per-source fetchers, which read text
 * through the shared get helper and parse it with org.json. Each fetcher skips malformed entries,
 * fills a missing thumbnail or full URL from the other one, and uses its own rule to decide
 * hasMore. The github fetcher keeps the whole downloaded list in a volatile field, so later pages
 * are sliced from memory without another request.
 */
package com.quaviro.toolbox.data.wallpaper

import android.net.Uri
import com.quaviro.toolbox.data.openHttpConnection
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * 壁纸源聚合：各源列表、搜索、分类与图片下载。
 */
object WallpaperApi {
    /**
     * This value is the limit sent to servers, the slice size for the cached github list, and the
     * threshold for guessing hasMore. A page with fewer than 24 items is treated as the last page.
     */
    const val PAGE_SIZE = 24

    /**
     * Only wallspic passes this header. Every other request keeps whatever User-Agent the
     * connection sets by default.
     */
    private const val UA_MOBILE =
        "Mozilla/5.0 (Linux; Android 14) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/126.0.0.0 Mobile Safari/537.36"

    /**
     * Order matters because byId falls back to the first entry. Entries built with false are
     * dropped by availableSources, and list has no branch for them, so it returns an empty page.
     */
    val sources = listOf(
        WallpaperSource("scraft", "Scraft壁纸", "WallpapersCraft 高清壁纸 · 评分/最新/随机"),
        WallpaperSource("anime", "Anime Wall", "WallArts 动漫壁纸"),
        WallpaperSource("wallarts", "Arst壁纸", "WallArts 精选艺术壁纸 · 28 分类 · 支持搜索"),
        WallpaperSource("bing", "必应壁纸", "必应每日精选 · 历史归档"),
        WallpaperSource("wallspic", "皮克壁纸", "手机/桌面壁纸 · 热门"),
        WallpaperSource("github", "Github壁纸", "开源社区壁纸合集 · 646 张"),
        WallpaperSource("memory", "拾光壁纸", "拾光每周精选壁纸", false, "接口需授权"),
        WallpaperSource("collection", "图集", "ACG 作品画册分享", false, "接口需授权"),
        WallpaperSource("universal", "通用壁纸", "精选通用壁纸合集", false, "接口需授权"),
        WallpaperSource("zefeng", "哲风壁纸", "4K-8K 高清 · 电脑/手机", false, "接口需授权"),
        WallpaperSource("wallpaperwall", "壁纸墙", "全网高清壁纸库", false, "接口需授权"),
        WallpaperSource("unsplash", "Unsplash", "高质量摄影作品", false, "需要 API Key"),
        WallpaperSource("craft", "Craft壁纸", "Craft 精选高清壁纸", false, "接口需授权"),
        WallpaperSource("qingxin", "倾心壁纸", "倾心精选高清壁纸", false, "接口 401"),
        WallpaperSource("sy", "SY壁纸", "SY 精美壁纸合集", false, "接口需授权"),
        WallpaperSource("expert", "Expert壁纸", "Expert 超清壁纸精选", false, "接口需授权"),
        WallpaperSource("spot", "Spot壁纸", "Spot 精美壁纸合集", false, "接口需授权"),
        WallpaperSource("phone", "Phone壁纸", "Phone 精品手机壁纸", false, "接口需授权"),
        WallpaperSource("stokie", "Stokie壁纸", "Stokie 海量壁纸资源", false, "接口 403"),
        WallpaperSource("picks", "Picks壁纸", "Picks AI 精选壁纸", false, "接口 502"),
        WallpaperSource("aosi", "奥斯壁纸", "最新上传与每日每周人气", false, "接口需授权"),
        WallpaperSource("basi", "巴斯图库", "头像与壁纸分类套图", false, "接口需授权"),
        WallpaperSource("hive", "蜂巢壁纸", "蜂巢精品壁纸合集", false, "接口需授权"),
        WallpaperSource("pic", "Pic壁纸", "Pic 海量高清壁纸", false, "接口需授权"),
        WallpaperSource("io", "IO壁纸", "Pexels 精选图案壁纸", false, "需要 API Key"),
        WallpaperSource("walli", "Walli壁纸", "Walli 精选艺术壁纸", false, "接口 404"),
        WallpaperSource("un", "Un壁纸", "Unsplash 精选壁纸", false, "需要 API Key"),
        WallpaperSource("titan", "泰坦壁纸", "海量高清壁纸资源", false, "接口跳转验证"),
        WallpaperSource("twod", "2D壁纸", "二次元动漫游戏壁纸", false, "域名已下线"),
        WallpaperSource("yutu", "玉兔壁纸", "壁纸分类内的玉兔分类", false, "接口需配置"),
    )

    /**
     * Never returns null: an unknown id yields the first source, scraft.
     */
    fun byId(id: String) = sources.firstOrNull { it.id == id } ?: sources.first()

    val availableSources: List<WallpaperSource>
        get() = sources.filter { it.available }

    /**
     * The meaning of category depends on the source. For scraft it is a sort key (default
     * "rating"; "random" switches endpoint), for wallarts it is a category name, and anime ignores
     * it. Unmatched ids give an empty page with hasMore false. Errors raised by fetchers propagate
     * to the caller.
     */
    suspend fun list(sourceId: String, page: Int, category: String? = null): WallpaperPage =
        withContext(Dispatchers.IO) {
            when (sourceId) {
                "scraft" -> scraft(page, sort = category ?: "rating")
                "anime" -> wallarts(page, category = "Anime", sub = null)
                "wallarts" -> wallarts(page, category = category ?: "Abstract", sub = null)
                "bing" -> bing(page)
                "wallspic" -> wallspic(page)
                "github" -> github(page)
                else -> WallpaperPage(emptyList(), false)
            }
        }

    suspend fun search(query: String, page: Int): WallpaperPage = withContext(Dispatchers.IO) {
        // Form encoding turns spaces into "+", which is valid inside a query string.
        val q = URLEncoder.encode(query.trim(), "UTF-8")
        // Search always queries WallArts, whatever source is selected. A failed request throws
        // IllegalStateException, and a JSON parse error propagates.
        val body = get("https://api.wallarts.in/search?q=$q&page=$page&limit=$PAGE_SIZE")
            ?: error("搜索请求失败")
        parseWallarts(body)
    }

    /** 各源分类列表；只有 WallArts 需请求，其余源返回空列表。 */
    suspend fun categories(sourceId: String): List<String> = withContext(Dispatchers.IO) {
        when (sourceId) {
            "anime" -> listOf("Anime")
            "wallarts" -> runCatching {
                val body = get("https://api.wallarts.in/categories") ?: return@runCatching emptyList()
                val arr = JSONArray(body)
                buildList {
                    for (i in 0 until arr.length()) {
                        arr.optJSONObject(i)?.optString("name")?.takeIf { it.isNotBlank() }?.let(::add)
                    }
                }
            }.getOrDefault(emptyList())
            else -> emptyList()
        }
    }

    /**
     * Returns null on any failure instead of throwing. The read timeout is twice as long as in get
     * because image bodies are larger, and the whole body is held in memory.
     */
    suspend fun download(url: String): ByteArray? = withContext(Dispatchers.IO) {
        runCatching {
            openHttpConnection(url, connectTimeoutMs = 10_000, readTimeoutMs = 40_000).apply {
                setRequestProperty("Accept", "image/*,*/*;q=0.8")
            }.inputStream.use { it.readBytes() }
        }.getOrNull()
    }

    private fun scraft(page: Int, sort: String): WallpaperPage {
        // Pages are 1-based: page 1 gives offset 0 and page 3 gives 48.
        val offset = (page - 1) * PAGE_SIZE
        // "random" uses the shuffle endpoint and sends no sort parameter. Any other value is
        // passed through verbatim as sort.
        val url = if (sort == "random") {
            "https://api.wallpaperscraft.com/images/shuffle?screen%5Bwidth%5D=1080" +
                "&screen%5Bheight%5D=2400&lang=en&limit=$PAGE_SIZE&types%5B%5D=free" +
                "&types%5B%5D=private&offset=$offset&for_adult_only=false"
        } else {
            "https://api.wallpaperscraft.com/images?screen%5Bwidth%5D=1080" +
                "&screen%5Bheight%5D=2400&lang=en&limit=$PAGE_SIZE&types%5B%5D=free" +
                "&types%5B%5D=private&uploader_types%5B%5D=wlc&uploader_types%5B%5D=unsplash_like" +
                "&offset=$offset&sort=$sort"
        }
        val body = get(url) ?: error("Scraft 请求失败")
        // A response without "items" ends paging rather than throwing.
        val arr = JSONObject(body).optJSONArray("items") ?: return WallpaperPage(emptyList(), false)
        val out = ArrayList<WallpaperItem>(arr.length())
        for (i in 0 until arr.length()) {
            val o = arr.optJSONObject(i) ?: continue
            val vars = o.optJSONObject("variations") ?: continue
            val thumb = vars.optJSONObject("preview_small")?.optString("url").orEmpty()
            // Prefers the adapted variant and falls back to the original one.
            val full = vars.optJSONObject("adapted")?.optString("url").orEmpty()
                .ifBlank { vars.optJSONObject("original")?.optString("url").orEmpty() }
            // An entry is skipped only when both URLs are blank; otherwise each URL fills in for
            // the other below.
            if (thumb.isBlank() && full.isBlank()) continue
            out += WallpaperItem(
                id = o.optString("id"),
                sourceId = "scraft",
                thumbnailUrl = thumb.ifBlank { full },
                fullUrl = full.ifBlank { thumb },
                title = o.optString("description"),
                category = o.optString("author"),
            )
        }
        return WallpaperPage(out, hasMore = out.size >= PAGE_SIZE)
    }

    /** WallArts 分类列表，可选子分类 */
    private fun wallarts(page: Int, category: String, sub: String?): WallpaperPage {
        // In a path segment "+" is not a space, so it is rewritten. For example, "Digital Art"
        // becomes "Digital%20Art". The subcategory query value keeps plain form encoding.
        val enc = URLEncoder.encode(category, "UTF-8").replace("+", "%20")
        val q = StringBuilder("page=$page&limit=$PAGE_SIZE")
        if (!sub.isNullOrBlank()) {
            q.append("&subcategory=").append(URLEncoder.encode(sub, "UTF-8"))
        }
        val body = get("https://api.wallarts.in/category/$enc?$q") ?: error("WallArts 请求失败")
        return parseWallarts(body)
    }

    /**
     * Shared by wallarts() and search(). The sourceId is always "wallarts", including for the
     * anime source.
     */
    private fun parseWallarts(body: String): WallpaperPage {
        val root = JSONObject(body)
        val arr = root.optJSONArray("wallpapers") ?: return WallpaperPage(emptyList(), false)
        val out = ArrayList<WallpaperItem>(arr.length())
        for (i in 0 until arr.length()) {
            val o = arr.optJSONObject(i) ?: continue
            val thumb = o.optString("thumbnail_url")
            val full = o.optString("full_url").ifBlank { thumb }
            if (thumb.isBlank() && full.isBlank()) continue
            val category = o.optString("category")
            out += WallpaperItem(
                id = o.optString("id"),
                sourceId = "wallarts",
                thumbnailUrl = thumb.ifBlank { full },
                fullUrl = full.ifBlank { thumb },
                title = o.optString("subcategory").ifBlank { category },
                category = category,
            )
        }
        // If a pagination object exists, its hasMore wins, and optBoolean yields false when that
        // key is absent. Only when the object itself is missing is the item count used.
        val hasMore = root.optJSONObject("pagination")?.optBoolean("hasMore")
            ?: (out.size >= PAGE_SIZE)
        return WallpaperPage(out, hasMore)
    }

    private fun bing(page: Int): WallpaperPage {
        // 优先 uapi 聚合源：page 为 1 起、有 pages 总页数；失败时回退必应官方归档
        val uapiBody = get("https://uapi.woobx.cn/app/bing-wallpaper?page=$page&size=20")
        val uapiRoot = uapiBody?.let { runCatching { JSONObject(it) }.getOrNull() }
        val uapiList = uapiRoot?.optJSONObject("data")?.optJSONArray("list")
        // The uapi result is used only when code is 200 and the list is non-empty. A null body,
        // bad JSON or an empty list all fall through to the archive below.
        if (uapiRoot != null && uapiRoot.optInt("code") == 200 && uapiList != null && uapiList.length() > 0) {
            val out = ArrayList<WallpaperItem>(uapiList.length())
            for (i in 0 until uapiList.length()) {
                val o = uapiList.optJSONObject(i) ?: continue
                val rel = o.optString("url")
                if (rel.isBlank()) continue
                // The url field holds a relative path, so the image host is prefixed.
                val full = "https://s.cn.bing.net$rel"
                out += WallpaperItem(
                    id = o.optString("startdate", rel.hashCode().toString()),
                    sourceId = "bing",
                    thumbnailUrl = full,
                    fullUrl = full,
                    title = o.optString("title").ifBlank { o.optString("copyright") },
                    category = o.optString("copyright"),
                )
            }
            val pages = uapiRoot.optJSONObject("data")?.optInt("pages", 0) ?: 0
            // A pages value of 0 means the total is unknown, so paging continues. With pages=5,
            // page 5 gives false.
            return WallpaperPage(out, pages == 0 || page < pages)
        }
        // The archive serves 8 per request; page 2 gives idx=8.
        val offset = (page - 1) * 8
        val body = get("https://www.bing.com/HPImageArchive.aspx?format=js&idx=$offset&n=8&mkt=zh-CN")
            ?: return WallpaperPage(emptyList(), false)
        val arr = JSONObject(body).optJSONArray("images") ?: return WallpaperPage(emptyList(), false)
        val out = ArrayList<WallpaperItem>(arr.length())
        for (i in 0 until arr.length()) {
            val o = arr.optJSONObject(i) ?: continue
            val path = o.optString("url")
            if (path.isBlank()) continue
            val full = "https://www.bing.com$path"
            out += WallpaperItem(
                id = o.optString("startdate", path.hashCode().toString()),
                sourceId = "bing",
                thumbnailUrl = full,
                fullUrl = full,
                title = o.optString("title"),
                category = o.optString("copyright"),
            )
        }
        // Paging continues only after a full batch of 8.
        return WallpaperPage(out, hasMore = out.size >= 8)
    }

    /** 解析页面内嵌的 mainAdaptiveGallery JSON */
    private fun wallspic(page: Int): WallpaperPage {
        val html = get(
            "https://wallspic.com/cn/album/for_mobile?page=$page",
            ua = UA_MOBILE,
        ) ?: error("皮克壁纸请求失败")
        // The lazy match stops at the first "}" followed by ";". DOT_MATCHES_ALL lets it span line
        // breaks. If no match is found the call throws.
        val jsonStr = Regex(
            "window\\.mainAdaptiveGallery\\s*=\\s*(\\{.*?\\});",
            RegexOption.DOT_MATCHES_ALL,
        ).find(html)?.groupValues?.get(1) ?: error("皮克壁纸页面结构变化")
        val list = runCatching { JSONObject(jsonStr).optJSONArray("list") }.getOrNull()
            ?: return WallpaperPage(emptyList(), false)
        val out = ArrayList<WallpaperItem>(list.length())
        for (i in 0 until list.length()) {
            val o = list.optJSONObject(i) ?: continue
            val id = o.optString("id")
            val thumb = o.optJSONObject("thumbnail")?.optString("link").orEmpty()
            val original = o.optJSONObject("original") ?: continue
            val detailUrl = original.optString("link") // 仅取文件名，原图地址由缩略图路径拼出
            val w = original.optInt("width")
            val h = original.optInt("height")
            // A thumbnail URL that does not parse or has no host causes the entry to be skipped on
            // the next line.
            val host = runCatching { Uri.parse(thumb).host }.getOrNull().orEmpty()
            if (thumb.isBlank() || host.isBlank() || detailUrl.isBlank()) continue
            val filename = detailUrl.substringAfterLast('/')
            val path = thumb.substringAfter("/previews/").substringBeforeLast('/')
            val basePath = path.substringBeforeLast('/', "")
            val ext = filename.substringAfterLast('.', "jpg")
            val full = "https://$host/attachments/originals/$basePath/$filename-${w}x$h.$ext"
            out += WallpaperItem(
                id = id,
                sourceId = "wallspic",
                thumbnailUrl = thumb,
                fullUrl = full,
                title = o.optJSONObject("labels")?.optString("href_title").orEmpty(),
                category = "wallspic.com",
            )
        }
        // There is no page count here, so any non-empty page allows another request.
        return WallpaperPage(out, hasMore = out.isNotEmpty())
    }

    /**
     * Volatile makes a list loaded on one IO thread visible to others. There is no lock, so calls
     * that start before it is set can each download, and the last one to finish is kept. A failed
     * download leaves it null, so the next call retries.
     */
    @Volatile
    private var githubAll: List<WallpaperItem>? = null

    /** 一次拉取整份 magic.json 清单并缓存，再在本地分页 */
    private fun github(page: Int): WallpaperPage {
        var all = githubAll
        if (all == null) {
            val body = get(
                "https://raw.githubusercontent.com/WaifuPX-DG/lattice/refs/heads/main/wpx/main/magic.json",
            ) ?: error("Github 壁纸清单请求失败")
            val arr = JSONArray(body)
            val loaded = ArrayList<WallpaperItem>(arr.length())
            for (i in 0 until arr.length()) {
                val o = arr.optJSONObject(i) ?: continue
                val url = o.optString("url")
                if (url.isBlank()) continue
                // Falls back to the array index when name is blank.
                val id = o.optString("name").ifBlank { i.toString() }
                loaded += WallpaperItem(
                    id = id,
                    sourceId = "github",
                    thumbnailUrl = o.optString("thumbnail").ifBlank { url },
                    fullUrl = url,
                    title = o.optString("name"),
                    category = o.optString("author").ifBlank { o.optString("collections") },
                )
            }
            githubAll = loaded
            all = loaded
        }
        // With 50 items, page 3 gives fromIdx 48, toIdx 50 and hasMore false. Page 4 gives 72 ≥
        // 50, which returns an empty page.
        val fromIdx = (page - 1) * PAGE_SIZE
        if (fromIdx >= all.size) return WallpaperPage(emptyList(), false)
        val toIdx = minOf(fromIdx + PAGE_SIZE, all.size)
        // subList is a view onto the cached list, not a copy.
        return WallpaperPage(all.subList(fromIdx, toIdx), hasMore = toIdx < all.size)
    }

    /**
     * Every exception becomes null, so callers decide whether to throw or fall back.
     */
    private fun get(url: String, ua: String? = null): String? = runCatching {
        openHttpConnection(url, connectTimeoutMs = 10_000, readTimeoutMs = 20_000).apply {
            setRequestProperty("Accept", "application/json, text/html;q=0.9, */*;q=0.8")
            // Asking for an uncompressed body lets the bytes be decoded directly. They are always
            // read as UTF-8, whatever charset the server declares.
            setRequestProperty("Accept-Encoding", "identity")
            ua?.let { setRequestProperty("User-Agent", it) }
        }.inputStream.use { String(it.readBytes(), Charsets.UTF_8) }
    }.getOrNull()
}
