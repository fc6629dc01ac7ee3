/*
 * Runs each ImageSearchApi source against WebStandInRule's answers and checks count, thumbnail
 * versus original and paging. The loop fetches page 1 for the keyword 海 from every source. Then a
 * paged source's page 2 and an unknown source both give an empty page with no more pages.
 */
package com.quaviro.toolbox.data.image

import com.quaviro.stubs.web.WebStandIn
import com.quaviro.stubs.web.WebStandInRule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** ImageSearchApi's per-source parsing and paging on the stand-ins' answers. */
@RunWith(RobolectricTestRunner::class)
class ImageSearchApiTest {
    @get:Rule val web = WebStandInRule()

    @Test
    fun eachSourceReadsThumbAndOriginalAndPaging() = runBlocking {
        // source → (count, thumbnail and original differ, more pages offered)
        val expected = mapOf(
            "duitang" to Triple(12, false, true), "baidu" to Triple(12, true, true), "unsplash" to Triple(12, true, true),
            "pexels" to Triple(12, true, true), "fourk" to Triple(12, false, false), "suyan" to Triple(12, false, false),
        )
        // Each assertion carries the source id as its message, so a failure names the source.
        for ((id, e) in expected) {
            val page = ImageSearchApi.fetch(ImageSearchApi.byId(id)!!, "海", 1)
            assertEquals(id, e.first, page.images.size)
            // For some sources the thumbnail and original are the same URL; for others they
            // differ.
            assertEquals(id, e.second, page.images[0].thumbUrl != page.images[0].originalUrl)
            assertEquals(id, e.third, page.hasMore)
            // Every source's first thumbnail ends in /1.png.
            assertTrue(id, page.images[0].thumbUrl.endsWith("/1.png"))
        }
        // Past the last picture a paged source ends; an unknown source asks nothing.
        assertEquals(ImagePage(emptyList(), false), ImageSearchApi.fetch(ImageSearchApi.byId("duitang")!!, "海", 2))
        // Counted before the unknown source, so an unchanged count shows no request was made.
        val asked = WebStandIn.requests.size
        // Id x matches no known source.
        assertEquals(ImagePage(emptyList(), false), ImageSearchApi.fetch(ImageSource("x", "x", "", true, ""), "海", 1))
        assertEquals(asked, WebStandIn.requests.size)
    }
}
