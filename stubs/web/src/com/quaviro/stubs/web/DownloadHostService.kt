// Stand-in for dl.example, a file host the downloads tool fetches from: direct files with Range
// support (so a paused download really resumes) and an HLS stream made by Debian's ffmpeg from a
// generated test pattern. Answers from stubs/web/data/dl.example/files.txt.
// Not part of the app; compiled as a test source root.
package com.quaviro.stubs.web

import java.io.File
import java.nio.file.Files
import java.util.Random

/**
 * - `GET /files/<name>`: the bytes of record <name>; a `Range: bytes=N-` header gets 206 with the
 *   rest from N and its Content-Range, N past the end 416. Unknown name → 404. A record with a
 *   `rate` is sent at that many bytes a second. [rangesAsked] keeps each request's Range header.
 * - `GET /hls/<name>/index.m3u8` and `/hls/<name>/<segment>.ts`: the playlist and its segments.
 */
object DownloadHostService : ServiceHandler {
    const val HOST = "dl.example"
    override val hosts = listOf(HOST)
    private val hlsDirs = HashMap<String, File>()
    val rangesAsked: MutableList<String?> = java.util.Collections.synchronizedList(mutableListOf())

    private fun files(): Sections = StubData.sections(HOST, "files.txt")

    /** The bytes served for direct file [name], or null when it is not a direct file. */
    fun bytesOf(name: String): ByteArray? {
        val r = files()[name]?.takeIf { it["type"] == null } ?: return null
        return ByteArray(r["size"]!!.toInt()).also { Random(r["seed"]!!.toLong()).nextBytes(it) }
    }

    override fun handle(request: StubRequest): StubResponse {
        if (request.method != "GET" && request.method != "HEAD") return StubResponse.methodNotAllowed(request.method)
        val seg = request.segments
        return when {
            seg.size == 2 && seg[0] == "files" -> direct(seg[1], request.header("Range").also { rangesAsked += it })
            seg.size == 3 && seg[0] == "hls" -> hls(seg[1], seg[2])
            else -> StubResponse.notFound(request.path)
        }
    }

    private fun direct(name: String, range: String?): StubResponse {
        val bytes = bytesOf(name) ?: return StubResponse.notFound(name)
        val rate = files()[name]?.get("rate")?.toInt() ?: 0
        val type = if (name.endsWith(".pdf")) "application/pdf" else "application/octet-stream"
        val from = range?.let { Regex("^bytes=(\\d+)-$").find(it.trim())?.groupValues?.get(1)?.toLong() }
            ?: return StubResponse(200, type, bytes, mapOf("Accept-Ranges" to "bytes"), rate)
        if (from >= bytes.size) return StubResponse(416, type, ByteArray(0), mapOf("Content-Range" to "bytes */${bytes.size}"))
        return StubResponse(206, type, bytes.copyOfRange(from.toInt(), bytes.size),
            mapOf("Content-Range" to "bytes $from-${bytes.size - 1}/${bytes.size}", "Accept-Ranges" to "bytes"), rate)
    }

    private fun hls(name: String, file: String): StubResponse {
        val r = files()[name]?.takeIf { it["type"] == "hls" } ?: return StubResponse.notFound(name)
        val dir = synchronized(hlsDirs) { hlsDirs.getOrPut(name) { makeHls(r) } }
        val f = File(dir, file).takeIf { it.isFile && it.parentFile == dir } ?: return StubResponse.notFound(file)
        val type = if (file.endsWith(".m3u8")) "application/vnd.apple.mpegurl" else "video/mp2t"
        return StubResponse(200, type, f.readBytes())
    }

    private fun makeHls(r: Sections.Record): File {
        val dir = Files.createTempDirectory("stand-in-hls").toFile()
        val s = r["seconds"]!!
        val cmd = listOf(
            "ffmpeg", "-hide_banner", "-loglevel", "error", "-y",
            "-f", "lavfi", "-i", "testsrc=duration=$s:size=160x120:rate=10",
            "-f", "lavfi", "-i", "sine=frequency=440:duration=$s",
            "-c:v", "libx264", "-pix_fmt", "yuv420p", "-force_key_frames", "expr:gte(t,n_forced*${r["segment"]})",
            "-c:a", "aac", "-shortest",
            "-f", "hls", "-hls_time", r["segment"]!!, "-hls_playlist_type", "vod",
            "-hls_segment_filename", File(dir, "seg%d.ts").path, File(dir, "index.m3u8").path,
        )
        val p = ProcessBuilder(cmd).redirectErrorStream(true).start()
        val log = p.inputStream.bufferedReader().readText()
        check(p.waitFor() == 0) { "ffmpeg failed: $log" }
        return dir
    }
}
