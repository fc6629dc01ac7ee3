// Stand-in for www.nmc.cn and image.nmc.cn: the "latest picture" pages of the national weather
// centre that data/NmcWeatherApi.kt scans for an image URL, and the pictures themselves.
// Answers from stubs/web/data/www.nmc.cn/pages.txt. Not part of the app; test source root.
package com.quaviro.stubs.web

/**
 * - `GET www.nmc.cn/<page path>`: the page as HTML, its `<img id="imgpath">` pointing at
 *   `https://image.nmc.cn/product/<image>`; a page record without image says 暂无图片. Unknown → 404.
 * - `GET image.nmc.cn/product/<image>`: that page's picture, drawn from its colour and shape.
 */
object NmcService : ServiceHandler {
    private const val HOST = "www.nmc.cn"
    override val hosts = listOf(HOST, "image.nmc.cn")

    private fun pages(): Sections = StubData.sections(HOST, "pages.txt")

    override fun handle(request: StubRequest): StubResponse {
        if (request.host == HOST) {
            val page = pages()[request.path] ?: return StubResponse.notFound(request.path)
            val body = page["image"]?.let { "<img id=\"imgpath\" src=\"https://image.nmc.cn/product/$it\" alt=\"\">" }
                ?: "<div class=\"nodata\">暂无图片</div>"
            return StubResponse.html(
                "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>${htmlText(page["title"] ?: "")}" +
                    "</title></head><body><h1>${htmlText(page["title"] ?: "")}</h1>$body</body></html>",
            )
        }
        val image = request.path.removePrefix("/product/")
        val page = pages().records.firstOrNull { it["image"] == image } ?: return StubResponse.notFound(request.path)
        return StubResponse.png(draw(page).toPng())
    }

    private fun draw(page: Sections.Record): TinyPng {
        val w = 480; val h = 360
        val base = TinyPng.parseColor(page["color"] ?: "#888888")
        val img = TinyPng(w, h)
        img.gradient(TinyPng.lighten(base, 0.1f), TinyPng.darken(base, 0.15f))
        // Spots placed from the page's name, so each product has its own fixed picture.
        val rnd = java.util.Random(page.id.hashCode().toLong())
        val dark = (base shr 16 and 0xFF) * 3 + (base shr 8 and 0xFF) * 6 + (base and 0xFF) < 1280
        val ink = if (dark) 0xF0F0F0 else 0x4A6FA5
        when (page["shape"]) {
            "clouds" -> repeat(14) { img.circle(rnd.nextInt(w), rnd.nextInt(h), 12 + rnd.nextInt(40), TinyPng.lighten(base, 0.6f + rnd.nextFloat() * 0.3f)) }
            "radar" -> repeat(30) {
                val c = listOf(0x00C800, 0xFFFF00, 0xFF9000, 0xFF0000)[rnd.nextInt(4)]
                img.circle(rnd.nextInt(w), rnd.nextInt(h), 4 + rnd.nextInt(16), c)
            }
            "dots" -> repeat(60) { img.circle(rnd.nextInt(w), rnd.nextInt(h), 3 + rnd.nextInt(5), ink) }
            else -> for (i in 1 until 6) {
                img.rect(0, i * h / 6, w, i * h / 6 + 2, ink)
                img.rect(i * w / 6, 0, i * w / 6 + 2, h, ink)
            }
        }
        return img
    }
}
