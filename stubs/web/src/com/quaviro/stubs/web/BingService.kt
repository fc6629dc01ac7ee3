// Stand-in for the daily pictures of the Bing source of data/wallpaper/WallpaperApi.kt: the
// uapi.woobx.cn aggregate, www.bing.com's archive and the picture host s.cn.bing.net. Answers from
// stubs/web/data/www.bing.com/days.txt; the pictures are drawn. Not part of the app; test source root.
package com.quaviro.stubs.web

/**
 * - uapi.woobx.cn `/app/bing-wallpaper?page=N&size=S`: `{"code":200,"data":{"list":[…],"pages":P}}`,
 *   page N (from 1) of the days, newest first; a page past the end has an empty list.
 * - www.bing.com `/HPImageArchive.aspx?format=js&idx=I&n=K`: `{"images":[…]}`, K days from the I-th.
 * - `/th?id=OHR.<date>_1920x1080.jpg` on www.bing.com and s.cn.bing.net: that day's picture, drawn.
 */
object BingService : ServiceHandler {
    private const val HOST = "www.bing.com"
    override val hosts = listOf(HOST, "uapi.woobx.cn", "s.cn.bing.net")

    private fun all() = StubData.sections(HOST, "days.txt").records

    override fun handle(request: StubRequest): StubResponse {
        val days = all()
        fun list(from: Int, count: Int) = days.drop(from.coerceAtLeast(0)).take(count).joinToString(",", "[", "]") {
            "{\"startdate\":\"${it.id}\",\"url\":\"/th?id=OHR.${it.id}_1920x1080.jpg\",\"title\":${jsonString(it["title"]!!)}," +
                "\"copyright\":${jsonString(it["copyright"]!!)}}"
        }
        return when {
            request.path == "/th" -> {
                val day = days.firstOrNull { request.param("id").orEmpty().contains(it.id) } ?: return StubResponse.notFound(request.path)
                wallpaperPng(TinyPng.parseColor(day["colour"]!!), thumb = false)
            }
            request.host == "uapi.woobx.cn" && request.path == "/app/bing-wallpaper" -> {
                val size = (request.intParam("size") ?: 20).coerceAtLeast(1)
                val pages = (days.size + size - 1) / size
                StubResponse.json("{\"code\":200,\"data\":{\"list\":${list(((request.intParam("page") ?: 1) - 1) * size, size)},\"pages\":$pages}}")
            }
            request.host == HOST && request.path == "/HPImageArchive.aspx" ->
                StubResponse.json("{\"images\":${list(request.intParam("idx") ?: 0, request.intParam("n") ?: 1)}}")
            else -> StubResponse.notFound(request.path)
        }
    }
}
