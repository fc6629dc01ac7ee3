// Stand-in for imagehost.example: the image host the image-host tool uploads to
// (data/imagehost/ImageHostApi.kt). Keeps uploads in memory and serves them back by their link.
// The accepted CDN lines come from stubs/web/data/imagehost.example/cdns.txt.
// Not part of the app; compiled as a test source root.
package com.quaviro.stubs.web

import java.nio.charset.StandardCharsets.ISO_8859_1
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * - `POST /api/upload`, multipart/form-data with a `cdn` field and a `file` part: stores the
 *   picture and answers `{"code":200,"msg":"ok","data":{"url":"https://imagehost.example/i/<cdn>/<id>.<ext>"}}`.
 *   Not an image (jpg/png/webp/gif/bmp/tiff by its first bytes) → 415, over 20 MB → 413, unknown
 *   cdn or no file → 400, a sixth upload within 5 s → 429; each with `code` and `msg`.
 * - `GET /i/<cdn>/<id>.<ext>`: the stored bytes. Unknown → 404.
 */
object ImageHostService : ServiceHandler {
    const val HOST = "imagehost.example"
    override val hosts = listOf(HOST)

    private val stored = ConcurrentHashMap<String, Pair<String, ByteArray>>()
    private val nextId = AtomicInteger(1)
    private val recent = ArrayDeque<Long>()

    override fun handle(request: StubRequest): StubResponse {
        val seg = request.segments
        if (request.method == "POST" && seg == listOf("api", "upload")) return upload(request)
        if (request.method == "GET" && seg.size == 3 && seg[0] == "i") {
            val (mime, bytes) = stored["${seg[1]}/${seg[2]}"] ?: return StubResponse.notFound(request.path)
            return StubResponse(200, mime, bytes)
        }
        return StubResponse.notFound(request.path)
    }

    private fun fail(code: Int, msg: String) = StubResponse.json("""{"code":$code,"msg":"$msg"}""", code)

    private fun upload(request: StubRequest): StubResponse {
        synchronized(recent) {
            val now = System.currentTimeMillis()
            while (recent.isNotEmpty() && now - recent.first() > 5_000) recent.removeFirst()
            if (recent.size >= 5) return fail(429, "too many requests")
            recent.addLast(now)
        }
        val boundary = request.header("Content-Type")?.substringAfter("boundary=", "")?.trim('"')
        if (boundary.isNullOrEmpty()) return fail(400, "multipart body expected")
        val parts = multipart(request.body, boundary)
        val cdn = parts["cdn"]?.toString(ISO_8859_1)?.trim()
        val cdns = StubData.file(HOST, "cdns.txt").readLines().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }
        if (cdn == null || cdn !in cdns) return fail(400, "unknown cdn")
        val file = parts["file"] ?: return fail(400, "no file")
        if (file.size > 20 * 1024 * 1024) return fail(413, "file too large")
        val (ext, mime) = typeOf(file) ?: return fail(415, "unsupported file type")
        val key = "$cdn/${nextId.getAndIncrement()}.$ext"
        stored[key] = mime to file
        return StubResponse.json("""{"code":200,"msg":"ok","data":{"url":"https://$HOST/i/$key"}}""")
    }

    private fun typeOf(b: ByteArray): Pair<String, String>? {
        fun starts(vararg v: Int) = b.size >= v.size && v.indices.all { b[it].toInt() and 0xFF == v[it] }
        return when {
            starts(0x89, 0x50, 0x4E, 0x47) -> "png" to "image/png"
            starts(0xFF, 0xD8, 0xFF) -> "jpg" to "image/jpeg"
            starts(0x47, 0x49, 0x46, 0x38) -> "gif" to "image/gif"
            starts(0x42, 0x4D) -> "bmp" to "image/bmp"
            starts(0x49, 0x49, 0x2A, 0x00) || starts(0x4D, 0x4D, 0x00, 0x2A) -> "tiff" to "image/tiff"
            b.size > 12 && String(b, 0, 4, ISO_8859_1) == "RIFF" && String(b, 8, 4, ISO_8859_1) == "WEBP" -> "webp" to "image/webp"
            else -> null
        }
    }

    /** Part name → content bytes. ISO-8859-1 maps bytes to chars one to one, so no byte is lost. */
    private fun multipart(body: ByteArray, boundary: String): Map<String, ByteArray> {
        val text = String(body, ISO_8859_1)
        return text.split("--$boundary").mapNotNull { part ->
            val head = part.indexOf("\r\n\r\n").takeIf { it >= 0 } ?: return@mapNotNull null
            val name = Regex("name=\"([^\"]*)\"").find(part.substring(0, head))?.groupValues?.get(1) ?: return@mapNotNull null
            name to part.substring(head + 4).removeSuffix("\r\n").toByteArray(ISO_8859_1)
        }.toMap()
    }
}
