/*
 * Runs CnuApi's feed, detail and originalOf against the pages WebStandInRule serves. feed turns a
 * category and page into a CnuPage of items and a more-pages flag, detail turns a work id into
 * images, author and body, and originalOf maps an image URL to its full-size form. The tests check
 * normalized cover and image URLs, dropped cards, the end of paging, and the two ways detail
 * fails.
 */
package com.quaviro.toolbox.data.image

import com.quaviro.stubs.web.WebStandIn
import com.quaviro.stubs.web.WebStandInRule
import java.io.IOException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** CnuApi's parsers on the www.cnu.cc stand-in's pages. */
@RunWith(RobolectricTestRunner::class)
class CnuApiTest {
    @get:Rule val web = WebStandInRule()

    @Test
    fun feedsNormalizeCoversAndStopPaging() = runBlocking {
        val first = CnuApi.feed(1, 1)
        assertEquals(listOf("3001", "3002"), first.items.map { it.id })
        // Feed covers get the flow324 style; detail pictures use the content style.
        assertEquals("http://imgoss.cnu.cc/3001a.jpg?x-oss-process=style/flow324", first.items[0].coverUrl)
        assertEquals("林间", first.items[0].author)
        // A card without a picture is dropped; an empty page ends the paging.
        assertEquals(listOf("3003"), CnuApi.feed(1, 2).items.map { it.id })
        // An empty page comes back with no items and no further pages.
        assertEquals(CnuPage(emptyList(), false), CnuApi.feed(1, 3))
        // A multi-paragraph description keeps its break as \n.
        assertEquals("雪后的森林。\n共两张。", CnuApi.feed(3, 1).items[0].description)
        // 收藏 (0) and unknown categories are never fetched.
        val asked = WebStandIn.requests.size
        assertEquals(CnuPage(emptyList(), false), CnuApi.feed(0, 1))
        assertEquals(asked, WebStandIn.requests.size)
    }

    @Test
    fun detailReadsImagesAuthorAndBodyOrFails() = runBlocking {
        val d = CnuApi.detail("3001")!!
        assertEquals(listOf(CnuImage("http://imgoss.cnu.cc/3001a.jpg?x-oss-process=style/content", 600, 400),
            CnuImage("http://imgoss.cnu.cc/3001b.jpg?x-oss-process=style/content", 400, 600)), d.images)
        assertEquals(CnuDetail("501", "http://imgoss.cnu.cc/avatar_501.jpg?x-oss-process=style/flow324", "林间",
            "一组城市雨天的街景。\n拍摄于傍晚。", d.images), d)
        // detail fails two ways: 3008 gives null while 9999 throws IOException, so callers must
        // handle both.
        assertNull(CnuApi.detail("3008"))
        assertTrue(runCatching { CnuApi.detail("9999") }.exceptionOrNull() is IOException)
        // On the image host the style suffix becomes content; on other hosts the query is dropped.
        assertEquals("http://imgoss.cnu.cc/b.jpg?x-oss-process=style/content", CnuApi.originalOf("http://imgoss.cnu.cc/b.jpg?x-oss-process=style/flow324"))
        assertEquals("https://example.org/a.png", CnuApi.originalOf("https://example.org/a.png?w=3"))
    }
}
