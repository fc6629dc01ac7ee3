package com.quaviro.toolbox.ui.screens

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.quaviro.stubs.web.WebStandIn
import org.junit.Assert.assertEquals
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
}
