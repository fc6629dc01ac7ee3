// Stand-in for the outside web: the redirect. A URLStreamHandlerFactory that sends every
// http/https request the app makes through java.net.URL to the web stand-in (WebStandIn) while
// the system property quaviro.web holds "127.0.0.1:PORT". Not part of the app; test source root.
package com.quaviro.stubs.web

import java.net.Proxy
import java.net.URL
import java.net.URLConnection
import java.net.URLStreamHandler
import java.net.URLStreamHandlerFactory

/**
 * `http(s)://host[:port]/path?query` becomes `http://<quaviro.web>/host/path?query`; the original
 * URL travels in the request header [ORIGINAL_URL_HEADER]. Without the property every URL goes
 * out unchanged through the JDK's own handlers.
 *
 * URL.setURLStreamHandlerFactory can be called once per JVM, and Robolectric loads this class
 * again in each sandbox class loader, so the "installed" mark is a JVM-wide system property and
 * [install] is idempotent from any class loader. The factory reads the property at each request,
 * so whichever copy was installed first serves every later sandbox too.
 */
object WebRedirect {
    /** "127.0.0.1:PORT" of the running stand-in; unset = no redirect. */
    const val PROPERTY = "quaviro.web"
    const val ORIGINAL_URL_HEADER = "X-Quaviro-Original-Url"
    private const val INSTALLED_PROPERTY = "quaviro.web.redirect.installed"

    /** Installs the factory once per JVM. Safe to call from every test and every sandbox. */
    fun install() {
        // System.getProperties() is one object per JVM, so it locks across class loaders too.
        synchronized(System.getProperties()) {
            if (System.getProperty(INSTALLED_PROPERTY) != null) return
            // URLs made before the factory exists keep the JDK's handlers: they are the
            // contexts through which the redirect (and the unset case) open real connections.
            val httpContext = URL("http://127.0.0.1/")
            val httpsContext = URL("https://127.0.0.1/")
            val factory = Factory(httpContext, httpsContext)
            try {
                URL.setURLStreamHandlerFactory(factory)
            } catch (e: Error) {
                throw IllegalStateException("another URLStreamHandlerFactory is already installed in this JVM", e)
            }
            System.setProperty(INSTALLED_PROPERTY, factory.javaClass.name + "@" + System.identityHashCode(factory))
        }
    }

    val isInstalled: Boolean get() = System.getProperty(INSTALLED_PROPERTY) != null

    /** The stand-in URL for [url], or null when the property is unset or the URL is not http(s). */
    fun rewrite(url: URL): String? {
        val target = System.getProperty(PROPERTY)?.trim()?.takeIf { it.isNotEmpty() } ?: return null
        val protocol = url.protocol.lowercase()
        if (protocol != "http" && protocol != "https") return null
        // Already aimed at the stand-in (its own redirects, tests calling it directly).
        if ("${url.host}:${url.port}" == target) return null
        val path = url.path.ifEmpty { "/" }
        return "http://$target/${url.host.lowercase()}$path" + (url.query?.let { "?$it" } ?: "")
    }

    private class Factory(val httpContext: URL, val httpsContext: URL) : URLStreamHandlerFactory {
        override fun createURLStreamHandler(protocol: String): URLStreamHandler? = when (protocol.lowercase()) {
            "http" -> Handler(httpContext, httpContext, 80)
            "https" -> Handler(httpContext, httpsContext, 443)
            else -> null // every other protocol keeps the JDK's handler
        }
    }

    /** [jdkHttp]: a URL carrying the JDK's http handler; [jdkOwn]: one carrying this protocol's. */
    private class Handler(val jdkHttp: URL, val jdkOwn: URL, val port: Int) : URLStreamHandler() {
        override fun getDefaultPort(): Int = port

        override fun openConnection(u: URL): URLConnection = open(u, null)
        override fun openConnection(u: URL, p: Proxy): URLConnection = open(u, p)

        private fun open(u: URL, proxy: Proxy?): URLConnection {
            val redirected = rewrite(u)
            // URL(context, spec) with the context's protocol takes the context's (JDK) handler.
            // The redirect always speaks plain http to the loopback stand-in.
            val real = if (redirected != null) URL(jdkHttp, redirected) else URL(jdkOwn, u.toExternalForm())
            val conn = if (proxy != null && redirected == null) real.openConnection(proxy) else real.openConnection()
            if (redirected != null) {
                try { conn.setRequestProperty(ORIGINAL_URL_HEADER, u.toExternalForm()) } catch (_: IllegalStateException) {}
            }
            return conn
        }
    }
}
