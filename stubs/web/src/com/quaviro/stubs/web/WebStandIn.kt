// Stand-in for the outside web: one small HTTP server (JDK com.sun.net.httpserver) on a free
// loopback port. The first path segment is the original host name; each outside service the app
// calls has a handler registered under its host (see Services.kt). Not part of the app; test source root.
package com.quaviro.stubs.web

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Usage (tests and the runner):
 *
 *     WebStandIn.start()          // server + quaviro.web property + URL redirect; idempotent
 *     … the app's own URLs now reach the handlers …
 *     WebStandIn.stop()           // optional; clears quaviro.web
 *
 * or `@get:Rule val web = WebStandInRule()`. [requests] records what was asked, for assertions.
 */
object WebStandIn {
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null
    private val handlers = LinkedHashMap<String, ServiceHandler>()

    /** Every request served since [start], oldest first ("GET host/path?query"). */
    val requests: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    /** "127.0.0.1:PORT" while running. */
    @Volatile var address: String? = null
        private set

    /**
     * Starts the server (once), sets `quaviro.web` to its address and installs the redirect.
     * Returns the address.
     */
    @Synchronized
    fun start(): String {
        address?.let { System.setProperty(WebRedirect.PROPERTY, it); WebRedirect.install(); return it }
        handlers.clear()
        for (h in Services.all) for (host in h.hosts) handlers[host.lowercase()] = h
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        val ex = Executors.newCachedThreadPool { r -> Thread(r, "web-stand-in").apply { isDaemon = true } }
        s.executor = ex
        s.createContext("/") { exchange -> serve(exchange) }
        s.start()
        server = s
        executor = ex
        val addr = "127.0.0.1:${s.address.port}"
        address = addr
        System.setProperty(WebRedirect.PROPERTY, addr)
        WebRedirect.install()
        return addr
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
        if (System.getProperty(WebRedirect.PROPERTY) == address) System.clearProperty(WebRedirect.PROPERTY)
        address = null
    }

    /** Direct stand-in URL of an original one, e.g. for a test that reads a handler itself. */
    fun urlFor(original: String): String {
        val addr = address ?: error("WebStandIn is not running")
        val u = URI(original)
        return "http://$addr/${u.host.lowercase()}${u.rawPath.ifEmpty { "/" }}" + (u.rawQuery?.let { "?$it" } ?: "")
    }

    val hosts: Set<String> get() = handlers.keys

    private fun serve(exchange: HttpExchange) {
        try {
            val uri = exchange.requestURI
            val rawPath = uri.rawPath ?: "/"
            val afterSlash = rawPath.removePrefix("/")
            val host = afterSlash.substringBefore('/').lowercase()
            val rest = if (afterSlash.contains('/')) "/" + afterSlash.substringAfter('/') else "/"
            val path = percentDecode(rest)
            val body = exchange.requestBody.use { it.readBytes() }
            val request = StubRequest(
                method = exchange.requestMethod.uppercase(),
                host = host,
                path = path,
                rawQuery = uri.rawQuery,
                headers = exchange.requestHeaders.mapValues { it.value.toList() },
                body = body,
            )
            requests += request.toString()
            val handler = handlers[host]
            val response = when {
                host.isEmpty() -> StubResponse.text("web stand-in; hosts:\n" + handlers.keys.joinToString("\n"))
                handler == null -> {
                    System.err.println("[web stand-in] no handler for host '$host': $request")
                    StubResponse.notFound("no stand-in for host $host")
                }
                else -> try {
                    handler.handle(request)
                } catch (e: Exception) {
                    System.err.println("[web stand-in] $request failed: $e")
                    StubResponse.text("stand-in error: $e", 500)
                }
            }
            response.headers.forEach { (k, v) -> exchange.responseHeaders.add(k, v) }
            exchange.responseHeaders.add("Content-Type", response.contentType)
            val head = request.method == "HEAD"
            if (head || response.body.isEmpty()) {
                exchange.sendResponseHeaders(response.status, -1)
            } else {
                exchange.sendResponseHeaders(response.status, response.body.size.toLong())
                exchange.responseBody.use { out ->
                    val step = if (response.bytesPerSecond > 0) (response.bytesPerSecond / 10).coerceAtLeast(1) else response.body.size
                    for (from in response.body.indices step step) {
                        if (from > 0) Thread.sleep(100)
                        out.write(response.body, from, minOf(step, response.body.size - from))
                        out.flush()
                    }
                }
            }
        } catch (e: Exception) {
            System.err.println("[web stand-in] ${exchange.requestURI}: $e")
        } finally {
            exchange.close()
        }
    }

    /** %XX decoding of a path ('+' stays '+'). */
    private fun percentDecode(s: String): String {
        if ('%' !in s) return s
        val out = java.io.ByteArrayOutputStream()
        var i = 0
        while (i < s.length) {
            val c = s[i]
            if (c == '%' && i + 2 < s.length) {
                val v = s.substring(i + 1, i + 3).toIntOrNull(16)
                if (v != null) { out.write(v); i += 3; continue }
            }
            out.write(c.toString().toByteArray(Charsets.UTF_8))
            i++
        }
        return out.toString(Charsets.UTF_8)
    }
}
