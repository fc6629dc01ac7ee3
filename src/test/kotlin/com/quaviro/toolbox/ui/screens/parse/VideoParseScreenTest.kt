/*
 * Exercises the video-parse tool through WebToolRule. A test opens the tool, fills the field
 * either with the paste button or by replacing its text, starts parsing, and waits until every
 * interface's card has settled. The first test follows a parsed share through playback and then a
 * download recorded in DownloadStore. The second checks the toast for text without a link, then
 * the failure message and card count for a link that no interface parses.
 */
package com.quaviro.toolbox.ui.screens.parse

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import com.quaviro.toolbox.data.download.DownloadStore
import com.quaviro.toolbox.ui.screens.WebToolRule
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast

/** video-parse through ToolRoutes.Host with the parse-interface stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h4000dp")
class VideoParseScreenTest {
    @get:Rule val tool = WebToolRule()
    private val compose get() = tool.compose

    /** Waits until every interface's card has its answer, then counts the cards reading [status]. */
    private fun settledCards(status: String): Int {
        // 解析中… marks a card still waiting, so once no node shows it every card has answered and
        // the count below is final.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("解析中…").fetchSemanticsNodes().isEmpty() }
        return compose.onAllNodesWithText(status, substring = true).fetchSemanticsNodes().size
    }

    @Test
    fun parsesAPastedShareThenPlaysAndDownloadsIt() {
        // DownloadStore's task list is emptied, so that single() below sees only this test's
        // download.
        DownloadStore.tasks.clear()
        // Gives downloads an external directory under the activity's cache folder.
        ShadowEnvironment.addExternalDir(File(compose.activity.cacheDir, "sdcard").path)
        tool.open("video-parse")
        // The clipboard holds share text with the link in the middle, which the paste button then
        // reads.
        compose.activity.getSystemService(ClipboardManager::class.java)!!
            .setPrimaryClip(ClipData.newPlainText(null, "看看这个视频 https://v.douyin.example/sunset01/ 复制打开"))
        compose.onNodeWithText("粘贴").performClick()
        compose.onNodeWithText("开始解析").performClick()
        tool.waitFor("海边日落延时")
        // All eight cards report success for this link.
        assertEquals(8, settledCards("解析成功"))
        // performScrollTo brings the first card's button on screen before the tap.
        compose.onAllNodesWithText("播放")[0].performScrollTo().performClick()
        tool.waitFor("返回")
        compose.onNodeWithText("海边日落延时").assertExists()
        compose.onNodeWithText("返回").performClick()
        compose.onAllNodesWithText("下载")[0].performScrollTo().performClick()
        tool.waitFor("已下载")
        // The downloaded file takes its name from the parsed title plus .mp4.
        assertEquals("海边日落延时.mp4", DownloadStore.tasks.single().name)
    }

    @Test
    fun textWithoutALinkAndALinkNoInterfaceParsesShowTheirMessages() {
        tool.open("video-parse")
        compose.onNode(hasSetTextAction()).performTextReplacement("没有链接")
        compose.onNodeWithText("开始解析").performClick()
        // The main looper is idled by hand inside the wait, so that the toast posted there is
        // shown before each check.
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); ShadowToast.getTextOfLatestToast() == "没有找到链接" }
        compose.onNode(hasSetTextAction()).performTextReplacement("https://v.unknown.example/x1")
        compose.onNodeWithText("开始解析").performClick()
        tool.waitFor("该线路不支持此链接，或接口暂时不可用")
        // Eight cards again, each one now reporting failure.
        assertEquals(8, settledCards("解析失败"))
    }
}
