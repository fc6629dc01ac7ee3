// Stand-in for the share-link parse interfaces that the video-parse tool (data/parse/VideoParseEngine.kt)
// asks: openapi.dwo.cc/api/svparse (routed here by RandomTextService), api.7a.ink, proxy.layzz.cn,
// www.xiaoyizi.vip, hnzsbapp.cn, api.spapi.cn, api.mcasx.com, rb.api.mcasx.com and api.rcuts.com.
// Each answers in its own JSON form from stubs/web/data/openapi.dwo.cc/shares.txt; pictures are
// drawn (TinyPng), videos made by ffmpeg. Not part of the app; test source root.
package com.quaviro.stubs.web

object VideoParseService : ServiceHandler {
    private const val IMG = "https://api.7a.ink/img/"
    override val hosts = listOf(
        "api.7a.ink", "proxy.layzz.cn", "www.xiaoyizi.vip", "hnzsbapp.cn",
        "api.spapi.cn", "api.mcasx.com", "rb.api.mcasx.com", "api.rcuts.com",
    )

    override fun handle(request: StubRequest): StubResponse {
        if (request.segments.firstOrNull() == "img") return picture(request.segments.last().substringBefore('.'))
        if (request.segments.firstOrNull() == "video") return StubResponse(200, "video/mp4", clip)
        val link = when (request.host) {
            "proxy.layzz.cn" -> request.param("link")
            "api.rcuts.com" -> request.form().firstOrNull { it.first == "url" }?.second
            else -> request.param("url")
        }.orEmpty()
        // Only links that appear exactly as a record id in shares.txt resolve. Any other link gets
        // the failure answer, whereas the real interfaces parse any supported share link.
        val r = StubData.sections("openapi.dwo.cc", "shares.txt")[link]
        val title = jsonString(r?.get("title") ?: "")
        val cover = jsonString(r?.get("cover")?.let { "$IMG$it.png" } ?: "")
        val video = jsonString(r?.get("video") ?: "")
        val images = r?.all("image").orEmpty().joinToString(",", "[", "]") { jsonString("$IMG$it.png") }
        val live = r?.all("live").orEmpty().joinToString(",", "[", "]") {
            "{\"image\":${jsonString("$IMG$it.png")},\"video\":${jsonString("https://api.7a.ink/video/$it.mp4")}}"
        }
        val fail = jsonString("解析失败：不支持的链接")
        return StubResponse.json(
            when {
                request.host == "openapi.dwo.cc" -> if (r == null) "{\"code\":201,\"msg\":$fail}" else
                    "{\"code\":200,\"data\":{\"title\":$title,\"cover\":$cover,\"url\":$video,\"images\":$images,\"live_photo\":$live}}"
                r == null -> "{\"code\":${if (request.host == "api.7a.ink") 0 else 404},\"msg\":$fail}"
                request.host == "api.7a.ink" -> "{\"code\":200,\"title\":$title,\"url\":$video,\"pics\":$images,\"cover\":$cover}"
                request.host == "proxy.layzz.cn" -> "{\"code\":200,\"data\":{\"desc\":$title,\"cover\":$cover,\"playAddr\":$video,\"pics\":$images}}"
                else -> "{\"code\":200,\"data\":{\"title\":$title,\"cover\":$cover,\"url\":$video,\"images\":$images,\"livePhotos\":$live}}"
            },
        )
    }

    /** A two-second test pattern with a tone, made by Debian's ffmpeg when first asked for. */
    private val clip: ByteArray by lazy {
        val f = java.io.File.createTempFile("stand-in-parse", ".mp4")
        val p = ProcessBuilder(
            "ffmpeg", "-hide_banner", "-loglevel", "error", "-y",
            "-f", "lavfi", "-i", "testsrc=duration=2:size=160x120:rate=10", "-f", "lavfi", "-i", "sine=duration=2",
            "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", f.path,
        ).redirectErrorStream(true).start()
        val log = p.inputStream.bufferedReader().readText()
        check(p.waitFor() == 0) { "ffmpeg failed: $log" }
        f.readBytes().also { f.delete() }
    }

    /**
     * Unlike a real image host, any name yields a picture: a 96×64 fill coloured by the low 24
     * bits of the name's hash, with a white bar across it.
     */
    private fun picture(name: String): StubResponse =
        StubResponse.png(TinyPng(96, 64).apply { fill(name.hashCode() and 0xFFFFFF); rect(8, 40, 88, 56, 0xFFFFFF) }.toPng())
}
