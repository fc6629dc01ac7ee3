package com.quaviro.toolbox.ui.screens

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.quaviro.stubs.web.WebStandIn
import android.app.Application
import androidx.test.core.app.ApplicationProvider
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
        tool.waitFor("抖音 榜单获取失败")
        tool.compose.onNodeWithText("知乎").performClick()
        tool.waitFor("如何看待今年夏粮丰收？")
        tool.compose.onNodeWithText("如何看待今年夏粮丰收？").performClick()
        val app = ApplicationProvider.getApplicationContext<Application>()
        assertEquals("https://www.zhihu.com/question/1001", shadowOf(app).nextStartedActivity.dataString)
    }

    @Test
    fun dailyHotBoardRules() = runBlocking {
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
}
