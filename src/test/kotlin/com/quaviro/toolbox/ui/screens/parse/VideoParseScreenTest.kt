package com.quaviro.toolbox.ui.screens.parse

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import com.quaviro.toolbox.ui.screens.WebToolRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** video-parse through ToolRoutes.Host with the parse-interface stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h4000dp")
class VideoParseScreenTest {
    @get:Rule val tool = WebToolRule()
    private val compose get() = tool.compose

    private fun parse(text: String) {
        compose.onNode(hasSetTextAction()).performTextReplacement(text)
        compose.onNodeWithText("开始解析").performClick()
    }

    @Test
    fun parsesAShareAndPlaysIt() {
        tool.open("video-parse")
        parse("看看这个视频 https://v.douyin.example/sunset01/ 复制打开")
        tool.waitFor("海边日落延时")
        compose.waitUntil(10_000) { compose.onAllNodesWithText("解析中…").fetchSemanticsNodes().isEmpty() }
        assertEquals(8, compose.onAllNodesWithText("解析成功", substring = true).fetchSemanticsNodes().size)
        compose.onAllNodesWithText("播放")[0].performScrollTo().performClick()
        tool.waitFor("返回")
        compose.onNodeWithText("返回").performClick()
        parse("https://v.unknown.example/x1")
        tool.waitFor("该线路不支持此链接，或接口暂时不可用")
        compose.waitUntil(10_000) { compose.onAllNodesWithText("解析中…").fetchSemanticsNodes().isEmpty() }
        assertEquals(8, compose.onAllNodesWithText("解析失败", substring = true).fetchSemanticsNodes().size)
    }
}
