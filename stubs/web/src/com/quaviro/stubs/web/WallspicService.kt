// Stand-in for wallspic.com's phone album and its image host img1.wallspic.com, the 皮克壁纸
// source of data/wallpaper/WallpaperApi.kt. Answers from stubs/web/data/wallspic.com/images.txt;
// the pictures are drawn. Not part of the app; test source root.
package com.quaviro.stubs.web

/**
 * - `/cn/album/for_mobile?page=N`: the album page N (from 1, [PAGE] images a page) as HTML whose
 *   script sets `window.mainAdaptiveGallery = {"list":[…]};` (id, thumbnail.link, original
 *   link/width/height, labels.href_title); a page past the end has an empty list.
 * - img1.wallspic.com `/previews/<group>/<id>/<file>` and `/attachments/originals/<group>/<id>-…`:
 *   the image, drawn.
 */
object WallspicService : ServiceHandler {
    private const val HOST = "wallspic.com"
    private const val IMG = "img1.wallspic.com"
    private const val PAGE = 4
    override val hosts = listOf(HOST, IMG)

    private fun all() = StubData.sections(HOST, "images.txt").records

    override fun handle(request: StubRequest): StubResponse {
        if (request.host == IMG) {
            val file = request.segments.lastOrNull().orEmpty()
            val w = all().firstOrNull { file.startsWith(it.id + "-") } ?: return StubResponse.notFound(file)
            return wallpaperPng(TinyPng.parseColor(w["colour"]!!), thumb = request.segments.first() == "previews")
        }
        if (request.path != "/cn/album/for_mobile") return StubResponse.notFound(request.path)
        val from = ((request.intParam("page") ?: 1) - 1).coerceAtLeast(0) * PAGE
        val list = all().drop(from).take(PAGE).joinToString(",", "[", "]") {
            val name = "${it.id}-${it["slug"]}"
            "{\"id\":${it.id},\"thumbnail\":{\"link\":\"https://$IMG/previews/${it.id.take(3)}/${it.id}/$name-360x640.png\"}," +
                "\"original\":{\"link\":\"https://$HOST/cn/image/$name\",\"width\":${it["width"]},\"height\":${it["height"]}}," +
                "\"labels\":{\"href_title\":${jsonString(it["title"]!!)}}}"
        }
        return StubResponse.html(
            "<!DOCTYPE html><html><head><title>手机壁纸</title></head><body><div id=\"gallery\"></div>\n" +
                "<script>window.mainAdaptiveGallery = {\"page\":${from / PAGE + 1},\"list\":$list};</script></body></html>",
        )
    }
}
