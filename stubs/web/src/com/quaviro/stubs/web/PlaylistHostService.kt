// Stand-in for the file hosts that movie3 reads its lists from: the source-config collections
// (raw.githubusercontent.com, also through the gh-proxy.com mirror; cdn.jsdmirror.com has none)
// and the live-TV m3u playlists. A file is served from stubs/web/data/<host>/<path>, a missing
// one is 404; /hls/<channel>/<file> plays dl.example's HLS test pattern. A `.png` that the
// magic.json two folders up lists (the GitHub wallpapers of data/wallpaper/WallpaperApi.kt) is drawn.
// Not part of the app; compiled as a test source root.
package com.quaviro.stubs.web

import java.net.URI

object PlaylistHostService : ServiceHandler {
    override val hosts = listOf(
        "gh-proxy.com", "raw.githubusercontent.com", "cdn.jsdmirror.com",
        "live.playlist-mirror.example", "iptv.playlist-host.example", "migu.playlist-host.example",
    )

    override fun handle(request: StubRequest): StubResponse {
        if (request.host == "gh-proxy.com") {
            val target = URI(request.path.removePrefix("/").replace(Regex("^(https?):/+"), "$1://"))
            return handle(StubRequest(request.method, target.host, target.path, null, request.headers, request.body))
        }
        val seg = request.segments
        if (seg.size == 3 && seg[0] == "hls") {
            return DownloadHostService.handle(StubRequest("GET", DownloadHostService.HOST, "/hls/clip/${seg[2]}", null, request.headers, ByteArray(0)))
        }
        val file = StubData.file(request.host, request.path.removePrefix("/"))
        if (file.name.endsWith(".png")) {
            val manifest = java.io.File(file.parentFile.parentFile, "magic.json")
            if (!manifest.isFile || "/${file.name}\"" !in manifest.readText()) return StubResponse.notFound(request.path)
            return wallpaperPng(file.name.hashCode() and 0x7F7F7F, thumb = file.parentFile.name == "thumb")
        }
        if (!file.isFile || !file.canonicalPath.startsWith(StubData.dir.canonicalPath)) return StubResponse.notFound(request.path)
        val type = if (file.name.endsWith(".json")) "application/json; charset=utf-8" else "audio/x-mpegurl; charset=utf-8"
        return StubResponse(200, type, file.readBytes())
    }
}
