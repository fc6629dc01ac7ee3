// Stand-in for api.wallpaperscraft.com and its image host images.wallpaperscraft.com, the Scraft
// source of data/wallpaper/WallpaperApi.kt. Answers from
// stubs/web/data/api.wallpaperscraft.com/images.txt; the pictures are drawn. Not part of the app;
// test source root.
package com.quaviro.stubs.web

/**
 * - `/images?sort=rating|date&offset=O&limit=L`: the images, best rated or newest first, from O;
 *   another sort is 400.
 * - `/images/shuffle?offset=O&limit=L`: the images in a random order.
 * - Each image as `{"items":[{id, description, author, variations: {preview_small, adapted,
 *   original}: {url}}]}`, the variations its record lists; images.wallpaperscraft.com
 *   `/image/single/<id>_<variation>.png` draws it.
 */
object ScraftService : ServiceHandler {
    private const val HOST = "api.wallpaperscraft.com"
    private val VARIATIONS = listOf("preview_small", "adapted", "original")
    override val hosts = listOf(HOST, "images.wallpaperscraft.com")

    private fun all() = StubData.sections(HOST, "images.txt").records

    override fun handle(request: StubRequest): StubResponse {
        val s = request.segments
        if (request.host != HOST) {
            val file = s.lastOrNull().orEmpty()
            val w = all().firstOrNull { file.startsWith(it.id + "_") } ?: return StubResponse.notFound(file)
            return wallpaperPng(TinyPng.parseColor(w["colour"]!!), thumb = file.contains("preview"))
        }
        val sorted = when {
            s == listOf("images", "shuffle") -> all().shuffled()
            s != listOf("images") -> return StubResponse.notFound(request.path)
            request.param("sort") == "rating" -> all().sortedByDescending { it["rating"]!!.toDouble() }
            request.param("sort") == "date" -> all().sortedByDescending { it["date"]!! }
            else -> return StubResponse.badRequest("sort ${request.param("sort")}")
        }
        val items = sorted.drop(request.intParam("offset") ?: 0).take(request.intParam("limit") ?: 24).joinToString(",") { w ->
            val has = w["variations"]?.split(',') ?: VARIATIONS
            val vars = VARIATIONS.filter { it in has }.joinToString(",") {
                "\"$it\":{\"url\":\"https://images.wallpaperscraft.com/image/single/${w.id}_$it.png\"}"
            }
            "{\"id\":${w.id},\"description\":${jsonString(w["description"]!!)},\"author\":${jsonString(w["author"]!!)},\"variations\":{$vars}}"
        }
        return StubResponse.json("{\"items\":[$items]}")
    }
}
