/*
 * Checks VideoParseEngine's link extraction, how each interface's answer becomes a ParseResult,
 * and that ParseDownloader marks a download that cannot start as failed. parse runs parseAll over
 * every source and gathers the results that were reported. The tests use a gallery share every
 * interface can read and a title-only share that every interface fails.
 */
package com.quaviro.toolbox.data.parse

import androidx.test.core.app.ApplicationProvider
import com.quaviro.stubs.web.WebStandInRule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The engine's link rule and how each interface's answer becomes a result. */
@RunWith(RobolectricTestRunner::class)
class VideoParseEngineTest {
    @get:Rule val web = WebStandInRule()

    private fun parse(text: String): List<ParseResult> = runBlocking {
        // One slot per source, in the order of VideoParseEngine.sources.
        val out = arrayOfNulls<ParseResult>(VideoParseEngine.sources.size)
        // Results may come from several threads, so each write locks out; a source that reports
        // nothing stays null and is filtered out.
        VideoParseEngine.parseAll(text) { i, r -> synchronized(out) { out[i] = r } }
        out.filterNotNull()
    }

    @Test
    fun linkIsTheFirstUrlWithoutTrailingPunctuation() {
        // The full-width comma after the first URL is cut off and the second URL is ignored.
        assertEquals("https://a.example/x?y=1", VideoParseEngine.extractLink("复制 https://a.example/x?y=1，打开 http://b.example"))
        assertNull(VideoParseEngine.extractLink("没有链接"))
        // Without a link no source reports a result.
        assertTrue(parse("没有链接").isEmpty())
    }

    @Test
    fun eachInterfaceFormGivesTheGalleryAndEmptySharesFail() {
        val gallery = parse("https://xhslink.example/cafe42")
        assertTrue(gallery.all { it.success && it.media!!.title == "周末咖啡店探店" && it.media!!.images.isNotEmpty() })
        // Picks one interface's result by the prefix of its endpoint.
        val svparse = gallery.first { it.endpoint.startsWith("openapi.dwo.cc") }.media!!
        assertEquals(listOf("https://api.7a.ink/img/cafe.png", "https://api.7a.ink/img/latte.png"), svparse.images)
        assertEquals(1, svparse.livePhotos.size)
        // A gallery has no video, so videoUrl is empty rather than null.
        assertEquals("", svparse.videoUrl)
        // Title only: the fixed-form interfaces answer without media, the generic ones find none.
        val gone = parse("https://v.kuaishou.example/gone7").map { it.message }.toSet()
        // Two distinct messages only: one from the fixed-form interfaces, one from the generic
        // ones.
        assertEquals(setOf("接口未返回可用媒体", "该线路不支持此链接，或接口暂时不可用"), gone)
    }

    @Test
    fun aDownloadThatCannotStartIsReportedFailed() {
        ParseDownloader.download(ApplicationProvider.getApplicationContext(), "ftp://x.example/a.mp4", "a", true)
        // The failed state is there as soon as download returns, with no waiting.
        assertTrue(ParseDownloader.stateOf("ftp://x.example/a.mp4") is ParseDownloadState.Failed)
    }
}
