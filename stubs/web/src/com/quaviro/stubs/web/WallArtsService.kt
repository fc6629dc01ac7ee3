// Stand-in for api.wallarts.in and its image host images.wallarts.in, which
// data/wallpaper/WallpaperApi.kt reads. Answers from stubs/web/data/api.wallarts.in/wallpapers.txt;
// the pictures are drawn. Not part of the app; test source root.
package com.quaviro.stubs.web

/**
 * - `/categories`: the categories of the wallpapers as JSON.
 * - `/category/<name>?page=N&limit=L`, `/search?q=Q&page=N&limit=L`: page N (from 1) of that
 *   category / of the wallpapers whose category or subcategory holds Q, with `pagination.hasMore`.
 * - images.wallarts.in `/<id>_thumb.png`, `/<id>.png`: the wallpaper drawn in its colour.
 */
object WallArtsService : ServiceHandler {
    private const val HOST = "api.wallarts.in"
    override val hosts = listOf(HOST, "images.wallarts.in")

    private fun all() = StubData.sections(HOST, "wallpapers.txt").records

    override fun handle(request: StubRequest): StubResponse {
        val s = request.segments
        if (request.host != HOST) return picture(s.lastOrNull().orEmpty())
        val found = when {
            s == listOf("categories") -> return StubResponse.json(
                all().map { it["category"]!! }.distinct().joinToString(",", "[", "]") { "{\"name\":${jsonString(it)}}" },
            )
            s.size == 2 && s[0] == "category" -> all().filter { it["category"] == s[1] }
            s == listOf("search") -> request.param("q").orEmpty().trim().let { q ->
                all().filter { q.isNotEmpty() && (it["category"]!!.contains(q, true) || it["subcategory"]!!.contains(q, true)) }
            }
            else -> return StubResponse.notFound(request.path)
        }
        val limit = request.intParam("limit") ?: 24
        val from = ((request.intParam("page") ?: 1) - 1).coerceAtLeast(0) * limit
        val items = found.drop(from).take(limit).joinToString(",") {
            "{\"id\":${jsonString(it.id)},\"category\":${jsonString(it["category"]!!)},\"subcategory\":${jsonString(it["subcategory"]!!)}," +
                "\"thumbnail_url\":\"https://images.wallarts.in/${it.id}_thumb.png\",\"full_url\":\"https://images.wallarts.in/${it.id}.png\"}"
        }
        return StubResponse.json("{\"wallpapers\":[$items],\"pagination\":{\"hasMore\":${from + limit < found.size}}}")
    }

    private fun picture(file: String): StubResponse {
        val w = all().firstOrNull { file.startsWith(it.id + "_") || file == it.id + ".png" } ?: return StubResponse.notFound(file)
        return wallpaperPng(TinyPng.parseColor(w["colour"]!!), thumb = file.contains("_thumb"))
    }
}

/** A wallpaper of the wallpaper stand-ins drawn in [colour]: 90×160, or 45×80 as a [thumb]. */
fun wallpaperPng(colour: Int, thumb: Boolean): StubResponse {
    val (width, height) = if (thumb) 45 to 80 else 90 to 160
    val img = TinyPng(width, height)
    img.gradient(colour, TinyPng.lighten(colour, 0.5f))
    img.circle(width / 2, height / 3, width / 4, TinyPng.lighten(colour, 0.8f))
    return StubResponse.png(img.toPng())
}
