/*
 * Tests the news and road-status tools through WebToolRule, which opens a tool by id and waits for
 * text built from the served responses. WebStandIn.requests records each request as a
 * method-and-path string, and the tests count these entries to check how often a page was fetched.
 * The data tests call DailyHotApi and HighwayApi directly inside runBlocking and unwrap each
 * Result with getOrThrow, so any failure ends the test.
 */
package com.quaviro.toolbox.ui.screens

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.quaviro.stubs.web.WebStandIn
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.quaviro.toolbox.data.HighwayApi
import com.quaviro.toolbox.data.dailyhot.DailyHotApi
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NewsScreensTest {
    @get:Rule val tool = WebToolRule()

    @Test
    fun dailyNewsShowsTheLatestDayAndRefreshes() {
        tool.open("daily-news")
        tool.waitFor("2025-06-01")
        tool.compose.onNodeWithText("星期日 · 乙巳年五月初六").assertExists()
        tool.compose.onNodeWithText("六一国际儿童节，多地博物馆推出亲子免费开放日。").assertExists()
        // A refresh fetches the feed again, so the feed path appears exactly twice: once on open
        // and once on refresh.
        tool.compose.onNodeWithContentDescription("刷新").performClick()
        tool.waitFor("2025-06-01")
        assertEquals(2, WebStandIn.requests.count { it == "GET 60s.coolsong.com/v2/60s" })
    }

    @Test
    fun scienceNewsListsTheFeed() {
        tool.open("science-news")
        tool.waitFor("新型钠离子电池能量密度突破 200Wh/kg")
        tool.compose.onNodeWithText("更新于 2025-06-01 09:00 · 6 条").assertExists()
    }

    @Test
    fun dailyHotSwitchesPlatformAndOpensAnEntry() {
        tool.open("daily-hot")
        tool.waitFor("六一儿童节")
        tool.compose.onNodeWithText("抖音").performClick()
        // A platform whose board fails shows a failure line naming that platform, and the other
        // tabs keep working.
        tool.waitFor("抖音 榜单获取失败")
        tool.compose.onNodeWithText("知乎").performClick()
        tool.waitFor("如何看待今年夏粮丰收？")
        tool.compose.onNodeWithText("如何看待今年夏粮丰收？").performClick()
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Clicking an entry starts an activity for its link. Robolectric's shadow application
        // records that intent so its data can be checked.
        assertEquals("https://www.zhihu.com/question/1001", shadowOf(app).nextStartedActivity.dataString)
    }

    @Test
    fun dailyHotBoardRules() = runBlocking {
        // Boards are fetched by platform name. e[2] has a desc equal to its title, so the desc is
        // blanked.
        val e = DailyHotApi.fetchBoard("微博").getOrThrow().entries
        // Seconds become milliseconds; a desc equal to its title is dropped.
        assertEquals(1748741400000L, e[0].timestamp)
        assertEquals("", e[2].desc)
        // updateTime is read with or without milliseconds.
        assertEquals(1748741400000L, DailyHotApi.fetchBoard("微博").getOrThrow().updated)
        val zhihu = DailyHotApi.fetchBoard("知乎").getOrThrow()
        assertEquals(1748740800000L, zhihu.updated)
        assertEquals(1748740800000L, zhihu.entries[0].timestamp)
    }

    @Test
    fun expresswayOpensARoadItsProvinceAndAPointWithoutOwnTraffic() {
        tool.open("expressway")
        tool.waitFor("最新路况滚动播报")
        // More than one node carries this text, so the second one is clicked.
        tool.compose.onAllNodesWithText("国家高速")[1].performClick()
        tool.waitFor("G2 京沪高速")
        tool.compose.onNodeWithText("G2 京沪高速").performClick()
        tool.waitFor("道路资料")
        tool.compose.onNodeWithText("1262 公里").assertExists()
        // Scrolls the page's scrollable container until the province node is composed, because it
        // starts off screen.
        tool.compose.onNode(hasScrollAction()).performScrollToNode(hasText("江苏"))
        tool.compose.onNodeWithText("江苏").performClick()
        tool.waitFor("江苏高速公路")
        tool.compose.onNodeWithText("G2 京沪高速阳澄湖服务区南区停车场改造，部分车位封闭。").assertExists()
        // Back twice returns to the lists; the service areas lead to a point page.
        repeat(2) { tool.compose.activity.onBackPressedDispatcher.onBackPressed() }
        tool.compose.onNodeWithText("服务区").performClick()
        tool.waitFor("涿州服务区")
        tool.compose.onNodeWithText("涿州服务区").performClick()
        // The point page has no traffic of its own, so it shows a notice and then the traffic of
        // the highway it belongs to.
        tool.waitFor("近48小时未获取到直接路况信息")
        tool.compose.onNodeWithText("所属高速相关路况").assertExists()
    }

    @Test
    fun highwayPagesParse() = runBlocking {
        // A point page gives one heading item with its province, the roads it links as
        // path-and-name pairs, one related card and two road cards.
        val point = HighwayApi.fetchPoint("/point/toll/101").getOrThrow()
        assertEquals(1, point.heading.count)
        assertEquals("北京高速公路", point.heading.objectMeta)
        assertEquals(listOf("/road/G2" to "G2 京沪高速"), point.roadLinks)
        assertEquals(listOf("拥堵"), point.relatedCards.map { it.category })
        assertEquals(2, point.roadCards.size)
        assertEquals("G1", HighwayApi.fetchOverview().getOrThrow().roads[0].code)
        // An unknown region gives a failed Result rather than throwing.
        assertEquals(true, HighwayApi.fetchRegion("/region/99").isFailure)
    }
}
