/*
 * Tests three ranking tools through their screens and checks the ranking parsers and the cache
 * directly. The screen tests switch tabs, brands or resolutions and wait for the list text that
 * each choice should show. The data test checks how rows are kept, how percentages are derived,
 * that a cached load makes no second request, and that missing values come back as null.
 */
package com.quaviro.toolbox.ui.screens

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import com.quaviro.stubs.web.WebStandIn
import com.quaviro.toolbox.data.devicebench.AntutuRankingApi
import com.quaviro.toolbox.data.devicebench.AntutuTab
import com.quaviro.toolbox.data.devicebench.SocpkRankingApi
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RankingScreensTest {
    @get:Rule val tool = WebToolRule()

    @Test
    fun antutuTabsFallBackToTheApiAndShowTheirError() {
        tool.open("antutu-ranking")
        tool.waitFor("红魔 10 Pro+")
        tool.compose.onNodeWithText("安卓平板").performClick()
        tool.waitFor("小米平板 7 Ultra")
        tool.compose.onNodeWithText("车机").performClick()
        tool.waitFor("加载失败：no ranking data")
    }

    @Test
    fun batteryRankingFiltersByBrandAndOpensARecording() {
        tool.open("battery-ranking")
        tool.waitFor("一加 13")
        tool.compose.onNodeWithText("14.2 h").assertExists()
        // The first recording link opens an activity, and the shadow activity records its data
        // URI.
        tool.compose.onAllNodesWithText("测试录像")[0].performClick()
        assertEquals("https://socpk.example/video/2", shadowOf(tool.compose.activity).nextStartedActivity.dataString)
        // A brand chip filters the list to that brand, so the other brand's device disappears.
        tool.compose.onNodeWithText("vivo").performClick()
        tool.compose.onNodeWithText("vivo X200 Pro").assertExists()
        tool.compose.onNodeWithText("一加 13").assertDoesNotExist()
    }

    @Test
    fun gpuRankingSwitchesResolution() {
        tool.open("gpu-ranking")
        tool.waitFor("131.2 fps")
        tool.compose.onNodeWithText("A18 Pro").assertExists()
        // Switching resolution changes the score shown for each device.
        tool.compose.onNodeWithText("1440p 离屏").performClick()
        tool.compose.onNodeWithText("74.5 fps").assertExists()
        // A device without a 1440p result leaves the list; a brand left with none says so.
        tool.compose.onNodeWithText("A18 Pro").assertDoesNotExist()
        tool.compose.onNodeWithText("苹果").performClick()
        tool.compose.onNodeWithText("暂无排名数据").assertExists()
    }

    @Test
    fun parsersAndCache() = runBlocking {
        // Bare array: rank 0 rows are dropped, percent is relative to the best total.
        val api = AntutuRankingApi.parseApiText("""[{"rank":1,"model":"A","total":200},{"rank":0,"model":"B","total":100},{"rank":2,"model":"C","total":150}]""")
        assertEquals(listOf("A", "C"), api.map { it.model })
        // Percent is relative to the best total: 150 / 200 × 100 = 75.
        assertEquals(75f, api[1].percent)
        // force = true fetches even if a list is cached. The plain load at 415 is served from
        // cache, so the path is requested only once.
        val ios = AntutuRankingApi.load(AntutuTab.IOS, force = true)
        assertEquals(2292331, ios[1].total)
        AntutuRankingApi.load(AntutuTab.IOS)
        assertEquals(1, WebStandIn.requests.count { it.contains("/ranking/ios") })
        val gpu = SocpkRankingApi.load("gfxbench").getOrThrow()
        // The third device has no result at resolution index 1, so valueAt returns null.
        assertNull(gpu.entries[2].valueAt(1))
        assertNull(gpu.entries[0].ratedEnergyWh)
        assertEquals("GPU Ranking", gpu.titleFor(english = true))
    }
}
