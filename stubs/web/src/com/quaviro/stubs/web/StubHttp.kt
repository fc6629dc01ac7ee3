// Stand-in for the outside web: the request/response types every service handler of the
// web stand-in (WebStandIn) works with. Not part of the app; compiled as a test source root.
package com.quaviro.stubs.web

import java.net.URLDecoder
import java.nio.charset.StandardCharsets

/**
 * One request as the service saw it: [host] is the original host name (the first path segment
 * of the stand-in's URL), [path] the original path (decoded, always starting with '/'),
 * [query] the decoded query parameters in order.
 */
class StubRequest(
    val method: String,
    val host: String,
    val path: String,
    val rawQuery: String?,
    val headers: Map<String, List<String>>,
    val body: ByteArray,
) {
    val query: List<Pair<String, String>> = parseQuery(rawQuery)

    /** Path segments after the host, e.g. ["TimeDiaryV2", "s", "M2hnOHE="]. */
    val segments: List<String> = path.split('/').filter { it.isNotEmpty() }

    fun param(name: String): String? = query.firstOrNull { it.first == name }?.second
    fun params(name: String): List<String> = query.filter { it.first == name }.map { it.second }
    fun intParam(name: String): Int? = param(name)?.trim()?.toIntOrNull()
    fun header(name: String): String? =
        headers.entries.firstOrNull { it.key.equals(name, ignoreCase = true) }?.value?.firstOrNull()

    /** Form parameters of a POST body (application/x-www-form-urlencoded). */
    fun form(): List<Pair<String, String>> = parseQuery(String(body, StandardCharsets.UTF_8))
    fun bodyText(): String = String(body, StandardCharsets.UTF_8)

    /** The URL the app asked for (scheme as sent by the redirect, else http). */
    val originalUrl: String
        get() = header(WebRedirect.ORIGINAL_URL_HEADER)
            ?: ("http://$host$path" + (rawQuery?.let { "?$it" } ?: ""))

    override fun toString() = "$method $host$path" + (rawQuery?.let { "?$it" } ?: "")

    companion object {
        fun parseQuery(raw: String?): List<Pair<String, String>> {
            if (raw.isNullOrEmpty()) return emptyList()
            return raw.split('&').filter { it.isNotEmpty() }.map { part ->
                val i = part.indexOf('=')
                val k = if (i < 0) part else part.substring(0, i)
                val v = if (i < 0) "" else part.substring(i + 1)
                decode(k) to decode(v)
            }
        }

        private fun decode(s: String): String =
            runCatching { URLDecoder.decode(s, StandardCharsets.UTF_8) }.getOrDefault(s)
    }
}

class StubResponse(
    val status: Int,
    val contentType: String,
    val body: ByteArray,
    val headers: Map<String, String> = emptyMap(),
    /** Above 0: the body goes out at about this many bytes a second, as over a slow line. */
    val bytesPerSecond: Int = 0,
) {
    companion object {
        fun text(text: String, status: Int = 200, type: String = "text/plain; charset=utf-8") =
            StubResponse(status, type, text.toByteArray(StandardCharsets.UTF_8))

        fun html(html: String, status: Int = 200) = text(html, status, "text/html; charset=utf-8")
        fun json(json: String, status: Int = 200) = text(json, status, "application/json; charset=utf-8")
        fun png(bytes: ByteArray) = StubResponse(200, "image/png", bytes)
        fun notFound(what: String) = text("not found: $what", 404)
        fun badRequest(what: String) = text("bad request: $what", 400)
        fun methodNotAllowed(method: String) = text("method not allowed: $method", 405)

        /**
         * A redirect. [location] may be an original URL ("https://host/path"); it is rewritten
         * to the stand-in's own form ("/host/path") because HttpURLConnection resolves a
         * Location against the stand-in's URL and would otherwise leave this machine.
         */
        fun redirect(location: String, status: Int = 302): StubResponse {
            val m = Regex("^https?://([^/?#]+)(.*)$").find(location)
            val target = if (m != null) {
                val host = m.groupValues[1].substringBefore(':').lowercase()
                val rest = m.groupValues[2].ifEmpty { "/" }
                "/$host" + (if (rest.startsWith("/")) rest else "/$rest")
            } else location
            return StubResponse(status, "text/plain; charset=utf-8", ByteArray(0), mapOf("Location" to target))
        }
    }
}

/** One outside service, registered under its host name (lower case). */
interface ServiceHandler {
    /** Host names this handler answers for, e.g. "config-host.example". */
    val hosts: List<String>
    fun handle(request: StubRequest): StubResponse
}

/** JSON string literal (with quotes) for hand-written JSON answers. */
fun jsonString(s: String): String {
    val sb = StringBuilder("\"")
    for (c in s) {
        when (c) {
            '"' -> sb.append("\\\"")
            '\\' -> sb.append("\\\\")
            '\n' -> sb.append("\\n")
            '\r' -> sb.append("\\r")
            '\t' -> sb.append("\\t")
            else -> if (c < ' ') sb.append(String.format("\\u%04x", c.code)) else sb.append(c)
        }
    }
    return sb.append('"').toString()
}

/** Minimal HTML text escaping. */
fun htmlText(s: String): String =
    s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
