/*
 * Fetches tag groups, playlists, boards, song pages, lyrics and play links from a music web API
 * and maps its JSON into the app's music models. Catalogue calls go through data(), which runs
 * httpGet on the IO dispatcher, keeps only replies whose code is 200 and returns their data
 * object. songPage and hubPlaylists add the page number and PAGE_SIZE to the query and work out
 * hasMore from the reported total. A failure at any step becomes null, which callers turn into
 * empty lists or a Paged with hasMore false. Lyric text is turned into timed lines by parseLrc.
 */
package com.quaviro.toolbox.data.music

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** 浏览种类：榜单 */
internal const val MUSIC_KIND_BOARD = "board"

/** 浏览种类：歌单 */
internal const val MUSIC_KIND_PLAYLIST = "playlist"

/** 音乐源：酷我 */
internal const val MUSIC_SOURCE_KUWO = "kuwo"

/**
 * 酷我曲库客户端：标签、歌单、榜单、搜索、歌词与直链。每个请求失败时返回空结果（空列表或 null），
 * 由界面显示自己的提示。
 */
object MusicApi {
    private const val BASE = "http://www.kuwo.cn/api/www"
    private const val UA = "Mozilla/5.0 (Linux; Android 14)"
    const val PAGE_SIZE = 30

    /** 一页结果，[hasMore] 表示后面还有。 */
    data class Paged<T>(val items: List<T>, val hasMore: Boolean)

    /** GET 文本；非 2xx 或网络错误返回 null。 */
    fun httpGet(url: String, ua: String = UA): String? = runCatching {
        /**
         * Timeouts are in milliseconds, and runCatching around the whole block turns malformed
         * URLs and connection errors into null.
         */
        val conn = (URL(url).openConnection() as HttpURLConnection).apply {
            connectTimeout = 10_000; readTimeout = 15_000
            setRequestProperty("User-Agent", ua)
        }
        try {
            // Reading responseCode sends the request, and the finally block disconnects on the
            // success path and the failure path alike.
            if (conn.responseCode !in 200..299) null else conn.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
        } finally { conn.disconnect() }
    }.getOrNull()

    private suspend fun data(path: String): JSONObject? = withContext(Dispatchers.IO) {
        httpGet("$BASE/$path")?.let { runCatching { JSONObject(it) }.getOrNull() }
            ?.takeIf { it.optInt("code") == 200 }?.optJSONObject("data")
    }

    /**
     * Indices that hold no object are skipped, so the result can be shorter than the array, and a
     * null array gives an empty list.
     */
    private fun <T> JSONArray?.mapObjects(f: (JSONObject) -> T): List<T> =
        if (this == null) emptyList() else (0 until length()).mapNotNull { optJSONObject(it)?.let(f) }

    private fun song(o: JSONObject) = MusicSong(
        id = o.optInt("rid"), name = o.optString("name"), artist = o.optString("artist"),
        album = o.optString("album"), pic = o.optString("pic"), durationSec = o.optInt("duration"),
        source = MUSIC_SOURCE_KUWO,
    )

    private fun playlist(o: JSONObject, kind: String = MUSIC_KIND_PLAYLIST) = MusicPlaylist(
        id = o.optLong("id"), title = o.optString("name"), cover = o.optString("img"),
        desc = o.optString("info"), count = o.optInt("total"), playCount = o.optInt("listencnt"),
        user = o.optString("uname"), kind = kind,
    )

    private suspend fun songPage(path: String, page: Int): Paged<MusicSong> {
        // Callers count pages from 0, while the API's pn parameter counts from 1.
        val d = data("$path&pn=${page + 1}&rn=$PAGE_SIZE") ?: return Paged(emptyList(), false)
        val items = d.optJSONArray("list").mapObjects(::song)
        // For example, page 1 with a total of 75 gives 60 < 75, so hasMore is true, while page 2
        // gives 90, so it is false.
        return Paged(items, (page + 1) * PAGE_SIZE < d.optInt("total"))
    }

    suspend fun hubTags(): List<MusicTagGroup> =
        data("playlist/index/tags?t=1")?.optJSONArray("groups").mapObjects { g ->
            MusicTagGroup(g.optString("name"), g.optJSONArray("tags").mapObjects {
                MusicTag(it.optString("id"), it.optString("name"), it.optString("img"))
            })
        }

    suspend fun hubPlaylists(tagId: String, page: Int): Paged<MusicPlaylist> {
        val d = data("classify/playlist/getTagPlayList?id=${enc(tagId)}&pn=${page + 1}&rn=$PAGE_SIZE")
            ?: return Paged(emptyList(), false)
        return Paged(d.optJSONArray("list").mapObjects { playlist(it) }, (page + 1) * PAGE_SIZE < d.optInt("total"))
    }

    suspend fun hubBoards(): List<MusicBoard> =
        data("bang/bang/bangMenu?t=1")?.optJSONArray("list").mapObjects {
            MusicBoard(
                id = it.optLong("id"), name = it.optString("name"), pic = it.optString("pic"),
                count = it.optInt("total"), intro = it.optString("intro"), pub = it.optString("pub"),
                topSongs = it.optJSONArray("top").mapObjects(::song),
            )
        }

    suspend fun hubBoardSongs(id: Long, page: Int) = songPage("bang/bang/musicList?bangId=$id", page)

    suspend fun hubPlaylistSongs(id: Long, page: Int) = songPage("playlist/playListInfo?pid=$id", page)

    suspend fun search(keyword: String, page: Int) =
        songPage("search/searchMusicBykeyWord?key=${enc(keyword)}", page)

    /** 歌词（LRC），取不到时为空。 */
    suspend fun lyrics(song: MusicSong): List<LyricLine> = withContext(Dispatchers.IO) {
        httpGet("http://www.kuwo.cn/lyric/${song.id}.lrc")?.let(::parseLrc).orEmpty()
    }

    /**
     * 解析 LRC：每行可带多个 [mm:ss.xx] 时间标签，元信息标签（[ar:…]）与空行跳过，按时间排序。
     */
    fun parseLrc(text: String): List<LyricLine> {
        // Minutes take 1 to 3 digits, seconds 1 or 2, and the optional fraction after '.' or ':' 1
        // to 3 digits, so non-numeric tags such as [ar:…] never match.
        val tag = Regex("""\[(\d{1,3}):(\d{1,2})(?:[.:](\d{1,3}))?]""")
        // Sorting happens after flattening, so a line whose stamps point to several times is
        // spread across the timeline.
        return text.lines().flatMap { line ->
            val stamps = tag.findAll(line).toList()
            // A line is dropped when it has no timestamp or holds nothing but tags and whitespace.
            val words = line.replace(tag, "").trim()
            // Each stamp on a line yields its own LyricLine with the same text.
            if (stamps.isEmpty() || words.isEmpty()) emptyList() else stamps.map { m ->
                val (mm, ss, frac) = m.destructured
                // The fraction is padded on the right to milliseconds: "5" becomes 500, "45"
                // becomes 450 and a missing fraction becomes 0. So [01:02.45] gives 60000 + 2000 +
                // 450 = 62450 ms.
                val ms = frac.padEnd(3, '0').take(3).ifEmpty { "0" }.toLong()
                LyricLine(mm.toLong() * 60_000 + ss.toLong() * 1000 + ms, words)
            }
        }.sortedBy { it.timeMs }
    }

    /** 酷我直链（nmobi 转换接口），取不到时 null。 */
    fun kuwoPlayUrl(songId: Int, quality: String): String? {
        val body = httpGet("http://nmobi.kuwo.cn/mobi.s?f=web&type=convert_url_with_sign&rid=$songId&br=$quality") ?: return null
        // A missing field yields an empty string, which the http prefix check then rejects.
        val url = runCatching { JSONObject(body) }.getOrNull()?.optJSONObject("data")?.optString("url").orEmpty()
        return url.takeIf { it.startsWith("http") }
    }

    /** 歌曲自带链接优先，否则按当前音源解析。 */
    suspend fun resolveAudioUrl(song: MusicSong): String? =
        song.audioUrl.ifBlank { null } ?: MusicSourceEngine.playUrl(song.id)

    private fun enc(s: String) = URLEncoder.encode(s, "UTF-8")
}
