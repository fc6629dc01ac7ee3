// Stand-in for the picture search APIs that data/image/ImageSearchApi.kt reads: www.duitang.com,
// zj.v.api.aa1.cn (Baidu), api.unsplash.com, api.pexels.com, api.suyanw.cn and api.yujn.cn's
// /api/4kss.php (through RandomTextService). Answers from stubs/web/data/www.duitang.com/images.txt;
// every picture is drawn on the host that listed it (`/stub-img/<keyword>/<n>.png`, `?full=1` larger).
// Not part of the app; test source root.
package com.quaviro.stubs.web

import java.net.URLEncoder
import java.nio.charset.StandardCharsets

/**
 * Any path on these hosts gets a result list, since only a first segment of stub-img changes the
 * answer and the host alone picks the reply format. No Authorization header is read, whereas the
 * Unsplash and Pexels APIs reject requests that carry no API key. Every result points back at a
 * drawn picture on the same host instead of a real photo.
 */
object ImageSearchService : ServiceHandler {
    override val hosts = listOf("www.duitang.com", "zj.v.api.aa1.cn", "api.unsplash.com", "api.pexels.com", "api.suyanw.cn")

    /** The pictures that [keyword] finds: (keyword, n, colour) for n in 1..count. */
    private fun find(keyword: String): List<Triple<String, Int, String>> {
        if (keyword.isBlank()) return emptyList()
        return StubData.sections("www.duitang.com", "images.txt").records
            .filter { keyword.contains(it.id) || it.id.contains(keyword) }
            .flatMap { r -> (1..(r["count"]?.toInt() ?: 0)).map { Triple(r.id, it, r["color"] ?: "#888888") } }
    }

    private fun page(list: List<Triple<String, Int, String>>, start: Int, size: Int) = list.drop(start.coerceAtLeast(0)).take(size)

    override fun handle(request: StubRequest): StubResponse {
        val s = request.segments
        if (s.firstOrNull() == "stub-img") return picture(s.getOrNull(1).orEmpty(), s.getOrNull(2)?.substringBefore('.')?.toIntOrNull() ?: 0, request.param("full") != null)
        fun url(p: Triple<String, Int, String>, full: Boolean = false) = jsonString(
            "https://${request.host}/stub-img/${URLEncoder.encode(p.first, StandardCharsets.UTF_8)}/${p.second}.png" + if (full) "?full=1" else "")
        val pageNo = request.intParam("page") ?: 1
        return when (request.host) {
            "www.duitang.com" -> {
                val list = page(find(request.param("kw").orEmpty()), request.intParam("start") ?: 0, 24)
                StubResponse.json("{\"status\":1,\"data\":{\"object_list\":" + list.joinToString(",", "[", "]") { "{\"photo\":{\"path\":${url(it)}}}" } + "}}")
            }
            "zj.v.api.aa1.cn" -> {
                val list = page(find(request.param("msg").orEmpty()), (pageNo - 1) * 20, 20)
                StubResponse.json("{\"code\":200,\"data\":" + list.joinToString(",", "[", "]") { "{\"thumbnailUrl\":${url(it)},\"hoverUrl\":${url(it, true)}}" } + "}")
            }
            "api.unsplash.com" -> {
                val size = request.intParam("per_page") ?: 10
                val all = find(request.param("query").orEmpty())
                StubResponse.json("{\"total\":${all.size},\"results\":" + page(all, (pageNo - 1) * size, size).joinToString(",", "[", "]") {
                    "{\"urls\":{\"thumb\":${url(it)},\"raw\":${url(it, true)}}}"
                } + "}")
            }
            "api.pexels.com" -> {
                val size = request.intParam("per_page") ?: 15
                StubResponse.json("{\"photos\":" + page(find(request.param("query").orEmpty()), (pageNo - 1) * size, size).joinToString(",", "[", "]") {
                    "{\"src\":{\"large\":${url(it)},\"original\":${url(it, true)}}}"
                } + "}")
            }
            "api.suyanw.cn" -> StubResponse.json("{\"code\":200,\"data\":" + find(request.param("msg").orEmpty()).joinToString(",", "[", "]") { "{\"imageurl\":${url(it)}}" } + "}")
            else -> StubResponse.json("{\"code\":200,\"data\":" + find(request.param("msg").orEmpty()).take(request.intParam("count") ?: 10).joinToString(",", "[", "]") { url(it) } + "}")
        }
    }

    private fun picture(keyword: String, n: Int, full: Boolean): StubResponse {
        val color = StubData.sections("www.duitang.com", "images.txt")[keyword]?.get("color") ?: return StubResponse.notFound(keyword)
        val img = TinyPng(if (full) 120 else 48, if (full) 160 else 64)
        val base = TinyPng.parseColor(color)
        img.fill(if (n % 2 == 0) TinyPng.lighten(base, 0.2f) else base)
        img.circle(img.width / 2, img.height / 2, img.width / 3 - n % 5, TinyPng.darken(base, 0.3f))
        return StubResponse.png(img.toPng())
    }
}
