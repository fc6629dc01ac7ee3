/*
 * Opening the weather-product tool fetches each page in NmcWeatherApi.pages once, and refresh
 * fetches all of them again. Each card shows the first product image on its page and that image's
 * time. A card whose page has no image shows a load failure. The second test calls
 * NmcWeatherApi.fetch directly to check this parsing.
 */
package com.quaviro.toolbox.ui.screens

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.quaviro.stubs.web.WebStandIn
import com.quaviro.toolbox.data.NmcWeatherApi
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NmcWeatherScreenTest {
    @get:Rule val tool = WebToolRule()

    @Test
    fun showsEachProductWithItsTimeAndReloads() {
        tool.open("nmc-weather")
        tool.waitFor("2025-06-01 00:00")
        // The soil page carries no picture: its card shows the failure.
        tool.compose.onNode(hasScrollAction()).performScrollToNode(hasText("土壤水分"))
        tool.waitFor("加载失败")
        val pages = WebStandIn.requests.count { it.startsWith("GET www.nmc.cn/") }
        // One request per page, with none repeated, once every card has loaded.
        assertEquals(NmcWeatherApi.pages.size, pages)
        tool.compose.onNodeWithContentDescription("刷新").performClick()
        // Polls for up to 10 s. waitForIdle lets the screen and main looper run between checks,
        // and the wait ends once each page has been requested a second time.
        tool.compose.waitUntil(10_000) {
            tool.compose.waitForIdle()
            WebStandIn.requests.count { it.startsWith("GET www.nmc.cn/") } == 2 * pages
        }
    }

    @Test
    fun pageParserTakesFirstImageAndItsTime() = runBlocking {
        // fetch returns null for a page without an image, so !! fails the test if pages[2] yields
        // none.
        val img = NmcWeatherApi.fetch(NmcWeatherApi.pages[2])!!
        assertEquals("2025-06-01 08:42", img.time)
        assertEquals(true, img.imageUrl.startsWith("https://image.nmc.cn/product/") && img.imageUrl.endsWith(".png"))
        // A page with no product image gives null rather than an error.
        assertNull(NmcWeatherApi.fetch(NmcWeatherApi.NmcPage("无", "http://www.nmc.cn/publish/none.html")))
    }
}
