/*
 * Checks on the plain JVM that WebRedirect sends both http and https URLs to WebStandIn and that
 * requests are recorded in a normalised form. It also checks that the page id picks a page or
 * gives 404, and that banner images are drawn at a default or a requested size. The last test
 * shows that rewrite returns null once the system property is cleared. WebStandInRule supplies the
 * address for each test, and the `get` helper returns the status code together with the raw body.
 */
package com.quaviro.stubs.web

import java.io.ByteArrayInputStream
import java.net.HttpURLConnection
import java.net.URL
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test

/** The web stand-in on the plain JVM: the redirect, and the config-host.example handler applying each request. */
class WebStandInTest {
    /**
     * The rule's address must equal the system property that the redirect reads, and the first
     * test checks this.
     */
    @get:Rule val web = WebStandInRule()

    /**
     * For status 400 and above the body has to come from errorStream. When that stream is null,
     * the body is an empty array.
     */
    private fun get(url: String): Pair<Int, ByteArray> {
        val c = URL(url).openConnection() as HttpURLConnection
        val code = c.responseCode
        // The stream is closed by `use` once its bytes have been read.
        val body = (if (code < 400) c.inputStream else c.errorStream)?.use { it.readBytes() } ?: ByteArray(0)
        return code to body
    }

    @Test
    fun originalUrlsReachTheStandIn() {
        assertTrue(WebRedirect.isInstalled)
        assertEquals(web.address, System.getProperty("quaviro.web"))
        val (code, body) = get("http://config-host.example/TimeDiaryV2/s/M2hnOHE=")
        assertEquals(200, code)
        val html = String(body, Charsets.UTF_8)
        assertTrue(html, html.contains("<div class=\"content\">"))
        assertTrue(html, html.contains("【当前版本】1.68【当前版本】"))
        assertTrue(html, html.contains("\"imgUrl\":\"http://config-host.example/TimeDiaryV2/img/M2hnOHE=/2.png\""))
        // The list is expected to hold exactly this one request, so it contains only this test's
        // traffic.
        assertEquals(listOf("GET config-host.example/TimeDiaryV2/s/M2hnOHE="), WebStandIn.requests)
        // https goes the same way, query included
        assertEquals(200, get("https://CONFIG-HOST.example/TimeDiaryV2/s/R2V0MTY4?from=app").first)
        // The upper-case host is recorded in lower case, the https scheme is dropped, and the
        // query is kept.
        assertEquals("GET config-host.example/TimeDiaryV2/s/R2V0MTY4?from=app", WebStandIn.requests.last())
    }

    @Test
    fun theIdSelectsThePage() {
        val other = String(get("http://config-host.example/TimeDiaryV2/s/VHJpcDE=").second, Charsets.UTF_8)
        assertTrue(other, other.contains("【说明】出门前看看天气预报"))
        // A different id gives a different page, one without the version marker.
        assertTrue(!other.contains("当前版本"))
        // An unknown page id and an unknown host both answer 404.
        assertEquals(404, get("http://config-host.example/TimeDiaryV2/s/nope").first)
        assertEquals(404, get("http://unknown-host.example/x").first)
    }

    @Test
    fun bannerPicturesAreDrawnFromTheData() {
        val (code, png) = get("http://config-host.example/TimeDiaryV2/img/M2hnOHE=/1.png")
        assertEquals(200, code)
        val img = ImageIO.read(ByteArrayInputStream(png))
        // Without size parameters, a banner is 720 by 300.
        assertEquals(720, img.width)
        assertEquals(300, img.height)
        // The sun of banner 1 is yellow; the stripes of banner 3 are not.
        assertEquals(0xFFE27A, img.getRGB(540, 120) and 0xFFFFFF)
        // The `w` and `h` query parameters set the drawn size, here 200 by 80.
        val sized = ImageIO.read(ByteArrayInputStream(get("http://config-host.example/TimeDiaryV2/img/M2hnOHE=/3.png?w=200&h=80").second))
        assertEquals(200, sized.width)
        assertEquals(80, sized.height)
        // A banner index with no data behind it gives 404.
        assertEquals(404, get("http://config-host.example/TimeDiaryV2/img/M2hnOHE=/9.png").first)
    }

    @Test
    fun withoutThePropertyNothingIsRedirected() {
        // While the property is set, rewrite turns an https URL into an http URL on the local
        // address, with the original host as the first path segment and the query kept.
        assertEquals("http://${web.address}/config-host.example/a/b?q=1", WebRedirect.rewrite(URL("https://config-host.example/a/b?q=1")))
        // The property is restored in `finally`, so later tests still see a working redirect even
        // if the assertion fails.
        System.clearProperty(WebRedirect.PROPERTY)
        try {
            assertEquals(null, WebRedirect.rewrite(URL("https://config-host.example/a/b?q=1")))
        } finally {
            System.setProperty(WebRedirect.PROPERTY, web.address)
        }
    }
}
