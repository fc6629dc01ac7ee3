/*
 * Fetches several public M3U playlists in parallel, parses each into channel entries, drops
 * entries whose group or name contains one of the listed keywords, and merges entries with the
 * same trimmed name into one channel that keeps up to two backup URLs. `load` is the only entry
 * point and calls `fetch` and then `parse` for each playlist. The merged list is cached in
 * `channels` for 30 minutes. A playlist that fails to download or parse adds nothing and does not
 * fail the load.
 */
package com.quaviro.toolbox.data.movie

import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/** 直播源：拉公开 M3U，按频道名聚合多线路「自动择源」。 */
object LiveTv {
    private const val UA = "Mozilla/5.0 (Linux; Android 14) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.6099.144 Mobile Safari/537.36"

    private val PLAYLISTS = listOf(
        "https://live.playlist-mirror.example/Live.m3u",
        "https://gh-proxy.com/https://raw.githubusercontent.com/example-user/live/main/tv.m3u",
        "https://iptv.playlist-host.example/playlist.m3u",
        "https://iptv.playlist-host.example/myTV/playlist.m3u",
        "https://migu.playlist-host.example/playlist.m3u",
    )

    @Volatile var channels: List<LiveChannel> = emptyList(); private set
    @Volatile private var loadedAt = 0L

    suspend fun load(force: Boolean = false): List<LiveChannel> = withContext(Dispatchers.IO) {
        // The cache is reused only when it is non-empty and younger than 1,800,000 ms. An empty
        // result is never reused, so every call after an empty load fetches again.
        if (!force && channels.isNotEmpty() && System.currentTimeMillis() - loadedAt < 30 * 60_000L) return@withContext channels
        val all = coroutineScope {
            // Each playlist is fetched in its own coroutine. runCatching turns HTTP errors,
            // timeouts and parse failures into an empty list. flatMap awaits the results in
            // playlist order, so entries from earlier playlists come first.
            PLAYLISTS.map { url -> async { runCatching { parse(fetch(url)) }.getOrElse { emptyList() } } }.flatMap { it.await() }
        }.filter { it.url.isNotBlank() && !it.group.contains("提示") && !it.name.contains("公告") && !it.name.contains("維護") && !it.name.contains("维护") && !it.name.contains("免費訂閱") && !it.name.contains("免费订阅") && !it.name.contains("請勿販賣") && !it.name.contains("请勿贩卖") }

        // Example: a name with 5 entries and 4 distinct URLs keeps the first URL as the main one
        // and the next two as alternates; the fourth URL is dropped. Names that contain the
        // offline marker are flagged and then filtered out below.
        channels = all.groupBy { it.name.trim() }.mapNotNull { (name, lines) ->
            if (name.isBlank()) return@mapNotNull null
            val uniq = lines.distinctBy { it.url }
            val first = uniq.firstOrNull() ?: return@mapNotNull null
            val offline = name.contains("暂无主播在线") || name.contains("暫無主播在線")
            first.copy(name = name, online = !offline, alternates = uniq.drop(1).take(2).map { it.url })
        }.filter { it.online }
        // The timestamp is set only after `channels` has been replaced, so the cache age counts
        // from a finished load.
        loadedAt = System.currentTimeMillis()
        channels
    }

    private fun fetch(url: String): String {
        val conn = (URL(url).openConnection() as HttpURLConnection).apply {
            connectTimeout = 8000; readTimeout = 15000; instanceFollowRedirects = true
            setRequestProperty("User-Agent", UA)
        }
        // A non-2xx status throws here, and runCatching in `load` catches it.
        if (conn.responseCode !in 200..299) { conn.disconnect(); error("HTTP ${conn.responseCode}") }
        val t = conn.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }; conn.disconnect(); return t
    }

    private fun parse(text: String): List<LiveChannel> {
        val out = mutableListOf<LiveChannel>()
        var name = ""; var group = ""; var logo = ""
        for (raw in text.lineSequence()) {
            val ln = raw.trim()
            when {
                ln.isEmpty() -> Unit
                ln.startsWith("#EXTINF", true) -> {
                    // Collects key="value" pairs from the line, with the keys lowercased.
                    val attrs = buildMap { Regex("([\\w-]+)=\"([^\"]*)\"").findAll(ln).forEach { put(it.groupValues[1].lowercase(), it.groupValues[2]) } }
                    // The name is the text after the last comma; if that is blank, tvg-name is
                    // used, then a fixed placeholder.
                    name = ln.substringAfterLast(',').trim().ifBlank { attrs["tvg-name"] ?: "" }.ifBlank { "未命名频道" }
                    group = (attrs["group-title"] ?: "").trim().ifBlank { "其他" }
                    logo = attrs["tvg-logo"] ?: ""
                }
                // A URL line counts only after an #EXTINF line has set a name, and other # lines
                // are skipped. The reset below makes any extra URL lines without their own #EXTINF
                // get ignored.
                !ln.startsWith("#") && name.isNotBlank() -> {
                    val u = ln.substringBefore('|').substringBefore('$').trim()
                    if (u.startsWith("http")) out.add(LiveChannel(name, u, group.ifBlank { "其他" }, logo))
                    name = ""; group = ""; logo = ""
                }
            }
        }
        return out
    }
}
