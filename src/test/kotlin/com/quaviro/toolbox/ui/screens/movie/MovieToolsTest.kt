package com.quaviro.toolbox.ui.screens.movie

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.performTextInput
import com.quaviro.stubs.web.DlnaRenderer
import com.quaviro.toolbox.data.movie.MovieApi
import com.quaviro.toolbox.data.movie.MovieStore
import com.quaviro.toolbox.openTool
import com.quaviro.toolbox.SettleComposeDialogsRule
import com.quaviro.toolbox.waitForText
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.quaviro.stubs.web.WebStandIn
import com.quaviro.stubs.web.WebStandInRule
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class MovieToolsTest {
    @get:Rule val web = WebStandInRule()
    @get:Rule val c = createEmptyComposeRule(StandardTestDispatcher())
    @get:Rule val settle = SettleComposeDialogsRule()

    /** movie2 and movie3 open behind the password dialog. */
    private fun unlock(id: String) {
        // openTool and waitForText here are the helpers imported from com.quaviro.toolbox, not the
        // extensions in the media test kit.
        openTool(id)
        c.waitForText("该功能需要输入密码才能使用")
        c.onNode(hasSetTextAction()).performTextInput("000000000")
        c.onNodeWithText("确定").performClick()
    }

    /** Opens the search tab once [ready] shows, searches [keyword] and waits for [expect]. */
    private fun search(ready: String, keyword: String, expect: String) {
        c.waitForText(ready)
        c.onNodeWithText("搜索").performClick()
        c.onNode(hasSetTextAction()).performTextInput(keyword)
        // The search tab and the search button share one label. onLast picks the later node, since
        // the first match is the tab just clicked.
        c.onAllNodesWithText("搜索").onLast().performClick()
        c.waitForText(expect)
    }

    @Test
    fun searchOpenPlayAndCast() {
        openTool("movie")
        // A blank keyword shows the prompt instead of results, and the field keeps the blank when
        // the real keyword is typed after it.
        search("星河漫游", " ", "请输入片名")
        c.onNode(hasSetTextAction()).performTextInput("山海")
        c.onAllNodesWithText("搜索").onLast().performClick()
        c.waitForText("山海故事")
        c.onAllNodesWithText("山海故事").onFirst().performClick()
        c.waitForText("第2集")
        c.onNodeWithText("第2集").performClick()
        c.waitForText("山海故事 · 第2集")
        // History is written once the episode plays. The wait checks that the newest entry points
        // at episode 2's playlist.
        c.waitUntil(10_000) { MovieStore.history(MovieApi).firstOrNull()?.url.orEmpty().endsWith("/play/102/2/index.m3u8") }
        val url = MovieStore.history(MovieApi).first().url
        // The served HLS stream plays: each segment is fetched in turn, the clock runs, no error line.
        c.waitUntil(20_000) { WebStandIn.requests.any { it.endsWith("/play/102/2/seg3.ts") } }
        // Matches a text node whose clock reads 1 to 9 seconds on both sides, for example "00:03 /
        // 00:08", so playback has moved past zero.
        val clockRuns = SemanticsMatcher("clock past 0 s") { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { Regex("00:0[1-9] / 00:0[1-9]").matches(it.text) } }
        c.waitUntil(20_000) { c.onAllNodes(clockRuns).fetchSemanticsNodes().isNotEmpty() }
        c.onNodeWithText("播放失败", substring = true).assertDoesNotExist()
        c.onNodeWithText("投屏").performClick()
        c.waitForText(DlnaRenderer.NAME)
        c.onNodeWithText(DlnaRenderer.NAME).performClick()
        c.waitForText("停止投屏")
        // The renderer was handed the same URL that history recorded, and it reports that it is
        // playing.
        assertTrue(DlnaRenderer.played.last() == url && DlnaRenderer.state == "PLAYING")
        // Holding the press for 600 ms without lifting shows the 3x speed label, and releasing the
        // press hides it.
        c.onRoot().performTouchInput { down(center); advanceEventTime(600) }
        c.waitForText("3倍速")
        c.onRoot().performTouchInput { up() }
        c.waitUntil { c.onAllNodesWithText("3倍速").fetchSemanticsNodes().isEmpty() }
        c.onNodeWithText("返回").performClick()
        // Leaving the player shows the resume entry for the episode just played.
        c.waitForText("继续播放 第2集")
    }

    @Test
    fun movie2SearchesOnlyItsEnabledSourcesPageByPage() {
        unlock("movie2")
        // Two sources give results and a third gives none, so the search asks only the enabled
        // sources.
        search("源 · 奥卡", "云端", "奥卡 · 1")
        c.onNodeWithText("奶香 · 1").assertExists()
        c.onNodeWithText("乐播 · 1").assertDoesNotExist()
        c.onAllNodesWithText("云端少年").onFirst().performClick()
        c.waitForText("换源")
        c.onNodeWithText("换源").performClick()
        c.waitForText("奶香")
        c.onNodeWithText("奶香").performClick()
        // After the switch, the old source's name is gone from the detail screen.
        c.waitUntil { c.onAllNodesWithText("奥卡").fetchSemanticsNodes().isEmpty() }
        c.onNodeWithContentDescription("返回").performClick()
        c.onNodeWithText("源").performClick()
        // Two of the seven sources are enabled. Each click on a source toggles it, from 2 to 3 and
        // back to 2.
        c.onNodeWithText("已启用 2 / 7").assertExists()
        c.onNodeWithText("乐播").performClick()
        c.waitForText("已启用 3 / 7")
        c.onNodeWithText("乐播").performClick()
        c.waitForText("已启用 2 / 7")
    }

    @Test
    fun movie3UpdatesItsSourcesAndPlaysLiveChannels() {
        unlock("movie3")
        c.waitForText("更新源")
        c.onNodeWithText("更新源").performClick()
        // Updating reports the count of sources it loaded: 5.
        c.waitForText("已更新源：5")
        c.onNodeWithText("直播").performClick()
        c.waitForText("CCTV-1 综合  · 2条线路")
        c.onNodeWithText("CCTV-13 新闻").assertExists()
        c.onNodeWithText("本源免费，请勿贩卖").assertDoesNotExist()
        c.onNodeWithText("其他").performClick()
        // This channel sits under the other tab. Opening it shows the channel in the player title.
        c.onNodeWithText("东方卫视").performClick()
        c.waitForText("东方卫视 · 东方卫视")
    }
}
