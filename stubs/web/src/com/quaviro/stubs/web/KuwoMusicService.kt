// Stand-in for the music services the music hub reads (data/music/MusicApi.kt and
// MusicSourceEngine.kt): the catalogue API on www.kuwo.cn, the link converter on nmobi.kuwo.cn,
// the link parser on api.liuyunidc.cn and the audio files on sycdn.kuwo.cn (a WAV tone whose pitch
// follows the song id). Answers from stubs/web/data/www.kuwo.cn/catalogue.txt.
// Not part of the app; compiled as a test source root.
package com.quaviro.stubs.web

import java.nio.ByteBuffer
import java.nio.ByteOrder

object KuwoMusicService : ServiceHandler {
    private const val HOST = "www.kuwo.cn"
    override val hosts = listOf(HOST, "nmobi.kuwo.cn", "api.liuyunidc.cn", "sycdn.kuwo.cn", "img.kuwo.cn")

    private fun data() = StubData.sections(HOST, "catalogue.txt")
    private fun of(kind: String) = data().records.filter { it.id.startsWith("$kind ") }
    private val Sections.Record.key get() = id.substringAfter(' ')

    override fun handle(request: StubRequest): StubResponse {
        val seg = request.segments
        return when (request.host) {
            "nmobi.kuwo.cn" -> convert(request)
            "api.liuyunidc.cn" -> liuyun(request)
            "sycdn.kuwo.cn" -> audio(seg.lastOrNull().orEmpty().substringBefore('.'))
            "img.kuwo.cn" -> cover(seg.lastOrNull().orEmpty().substringBefore('.'))
            else -> when {
                seg.firstOrNull() == "lyric" -> lyric(seg.last().substringBefore('.'))
                else -> api(seg.drop(2).joinToString("/"), request)
            }
        }
    }

    private fun songJson(r: Sections.Record) = """{"rid":${r.key},"name":${jsonString(r["name"]!!)},""" +
        """"artist":${jsonString(r["artist"]!!)},"album":${jsonString(r["album"].orEmpty())},""" +
        """"duration":${r["duration"]},"pic":"http://img.kuwo.cn/pic/${r.key}.png"}"""

    private fun songsOf(ids: String?): List<Sections.Record> {
        val songs = of("song").associateBy { it.key }
        return ids.orEmpty().split(',').mapNotNull { songs[it.trim()] }
    }

    private fun ok(data: String) = StubResponse.json("""{"code":200,"data":$data}""")

    /** One page (pn from 1, rn per page) of [all] as {"total":…,"list":[…]}. */
    private fun <T> page(all: List<T>, r: StubRequest, json: (T) -> String): StubResponse {
        val pn = (r.intParam("pn") ?: 1).coerceAtLeast(1)
        val rn = (r.intParam("rn") ?: 30).coerceIn(1, 100)
        val list = all.drop((pn - 1) * rn).take(rn).joinToString(",", transform = json)
        return ok("""{"total":${all.size},"list":[$list]}""")
    }

    private fun api(path: String, r: StubRequest): StubResponse = when (path) {
        "playlist/index/tags" -> ok("""{"groups":[""" + of("tag").groupBy { it["group"]!! }.entries.joinToString(",") { (g, tags) ->
            """{"name":${jsonString(g)},"tags":[""" + tags.joinToString(",") { """{"id":"${it.key}","name":${jsonString(it["name"]!!)}}""" } + "]}"
        } + "]}")
        "classify/playlist/getTagPlayList" -> page(of("playlist").filter { it["tag"] == r.param("id") }, r) { p ->
            """{"id":${p.key},"name":${jsonString(p["name"]!!)},"uname":${jsonString(p["uname"].orEmpty())},""" +
                """"info":${jsonString(p["info"].orEmpty())},"listencnt":${p["listencnt"] ?: 0},""" +
                """"total":${songsOf(p["songs"]).size},"img":"http://img.kuwo.cn/pic/p${p.key}.png"}"""
        }
        "bang/bang/bangMenu" -> ok("""{"list":[""" + of("board").joinToString(",") { b ->
            val songs = songsOf(b["songs"])
            """{"id":${b.key},"name":${jsonString(b["name"]!!)},"pub":${jsonString(b["pub"].orEmpty())},""" +
                """"intro":${jsonString(b["intro"].orEmpty())},"total":${songs.size},"pic":"http://img.kuwo.cn/pic/b${b.key}.png",""" +
                """"top":[${songs.take(3).joinToString(",", transform = ::songJson)}]}"""
        } + "]}")
        "bang/bang/musicList" -> of("board").firstOrNull { it.key == r.param("bangId") }
            ?.let { page(songsOf(it["songs"]), r, ::songJson) } ?: StubResponse.json("""{"code":404,"msg":"no board"}""")
        "playlist/playListInfo" -> of("playlist").firstOrNull { it.key == r.param("pid") }
            ?.let { page(songsOf(it["songs"]), r, ::songJson) } ?: StubResponse.json("""{"code":404,"msg":"no playlist"}""")
        "search/searchMusicBykeyWord" -> {
            val key = r.param("key").orEmpty().trim()
            if (key.isEmpty()) StubResponse.json("""{"code":400,"msg":"empty key"}""")
            else page(of("song").filter { s -> listOf("name", "artist", "album").any { s[it].orEmpty().contains(key, true) } }, r, ::songJson)
        }
        else -> StubResponse.notFound(path)
    }

    private fun lyric(id: String): StubResponse =
        of("song").firstOrNull { it.key == id }?.get("lrc")?.let { StubResponse.text(it) } ?: StubResponse.notFound(id)

    private fun known(id: String?) = of("song").any { it.key == id }

    /** br such as 320kmp3: answered in that format and bitrate, a link to the tone. */
    private fun convert(r: StubRequest): StubResponse {
        val rid = r.param("rid")
        val br = r.param("br").orEmpty()
        val m = Regex("^(\\d+)k(\\w+)$").find(br)
        if (!known(rid) || m == null) return StubResponse.json("""{"code":404,"msg":"not found"}""")
        val (rate, fmt) = m.destructured
        return ok("""{"format":"$fmt","bitrate":$rate,"ekey":"","url":"http://sycdn.kuwo.cn/$br/$rid.$fmt"}""")
    }

    private fun liuyun(r: StubRequest): StubResponse {
        val id = r.param("id")
        val q = r.param("q").orEmpty()
        if (!known(id) || q !in listOf("128k", "320k", "flac") || !Regex("^[0-9a-f]{32}$").matches(r.param("sign").orEmpty()))
            return StubResponse.json("""{"code":403,"url":""}""")
        return StubResponse.json("""{"code":200,"url":"http://sycdn.kuwo.cn/$q/$id.${if (q == "flac") "flac" else "mp3"}"}""")
    }

    /** Thirty seconds of a sine tone, 8 kHz mono 8-bit WAV; pitch 220 Hz + 20 Hz per id step. */
    fun audio(id: String): StubResponse {
        val n = id.toIntOrNull()?.takeIf { known(id) } ?: return StubResponse.notFound(id)
        val rate = 8000
        val size = rate * 30
        val freq = 220.0 + (n % 40) * 20
        val pcm = ByteArray(size) { i -> (128 + Math.sin(2 * Math.PI * freq * i / rate) * 60).toInt().toByte() }
        val head = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN).apply {
            put("RIFF".toByteArray()); putInt(36 + size); put("WAVEfmt ".toByteArray())
            putInt(16); putShort(1); putShort(1); putInt(rate); putInt(rate); putShort(1); putShort(8)
            put("data".toByteArray()); putInt(size)
        }
        // The body is the same 8-bit WAV tone sent as audio/wav, whatever format or bitrate the
        // link named, such as .mp3 or .flac. A real audio host serves the recording itself in the
        // requested format.
        return StubResponse(200, "audio/wav", head.array() + pcm)
    }

    private fun cover(name: String): StubResponse {
        val song = of("song").firstOrNull { it.key == name }
        val base = TinyPng.parseColor(song?.get("color") ?: if (name.startsWith("b")) "#C0392B" else "#16A085")
        return StubResponse.png(TinyPng(96, 96).apply { gradient(TinyPng.lighten(base, 0.2f), TinyPng.darken(base, 0.3f)) }.toPng())
    }
}
