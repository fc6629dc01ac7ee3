/*
 * Opens each fun tool through ToolScreenTest's open and drives it with the inherited text helpers.
 * The tests check inputs that must be refused, how the screen reacts, and what reaches the
 * clipboard or the activity's orientation. The local helpers count nodes by text and poll for up
 * to ten seconds, because rolls, spins and generation finish after the click. The last test calls
 * randomNumberIn and ChineseGibberish.generate directly to pin their ranges and edge cases.
 */
package com.quaviro.toolbox.ui.screens

import android.content.ClipboardManager
import android.content.Context
import android.content.pm.ActivityInfo
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.quaviro.toolbox.SettleComposeDialogsRule
import com.quaviro.toolbox.data.ChineseGibberish
import com.quaviro.toolbox.data.randomnumber.randomNumberIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The everyday fun tools through ToolRoutes.Host, and the rules they rest on. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
class FunToolsTest : ToolScreenTest() {
    @get:Rule val dialogs = SettleComposeDialogsRule()

    /**
     * Reads the first item of the primary clip, and the !! fails the test if nothing was copied.
     */
    private val clip get() = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()
    private fun count(text: String, substring: Boolean = false) = compose.onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().size
    /**
     * Polls for up to ten seconds until at least one node has the text.
     */
    private fun waitFor(text: String, substring: Boolean = false) = compose.waitUntil(10_000) { count(text, substring) > 0 }
    private fun orientation() = compose.activity.requestedOrientation

    @Test
    fun danmakuNeedsTextThenScrollsFullscreenUntilTapped() {
        open("danmaku")
        click("全屏播放")
        shows("请输入弹幕内容")
        type("弹幕内容", "生日快乐")
        click("黄色")
        click("全屏播放")
        shows("生日快乐")
        // In fullscreen the editor is gone, so no node shows 滚动弹幕, and the activity asks for
        // sensor landscape.
        assertEquals(0, count("滚动弹幕"))
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, orientation())
        // Tapping the scrolling text leaves fullscreen, which brings back the editor and the
        // unspecified orientation.
        compose.onNodeWithText("生日快乐").performClick()
        shows("滚动弹幕")
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, orientation())
    }

    @Test
    fun gibberishGeneratesWithKeywordAndCopies() {
        open("gibberish")
        type("关键词", "量子物理")
        click("开始生成")
        waitFor("复制全部")
        // The keyword field itself holds 量子物理, so more than one match means the generated text
        // contains it too.
        assertTrue(count("量子物理", substring = true) > 1)
        click("复制全部")
        assertTrue(clip.contains("量子物理"))
    }

    @Test
    fun whatToEatRollsADishAndRefusesEmptyMenu() {
        open("what-to-eat")
        click("今天吃什么")
        // The pick is finished once its in-progress label is gone.
        compose.waitUntil(10_000) { count("挑选中…") == 0 }
        assertEquals(0, count("点一下，帮你决定"))
        // Each pass removes the first dish and counts again, until no delete mark is left.
        while (count(" ×", substring = true) > 0) compose.onAllNodesWithText(" ×", substring = true)[0].performClick()
        click("今天吃什么")
        shows("菜单是空的，先添加几道菜")
    }

    @Test
    fun randomWheelSpinsToAnOptionAndNeedsTwoOptions() {
        open("random-wheel")
        click("开始")
        compose.waitUntil(10_000) { count("开始") > 0 && count("等待抽取") == 0 }
        // The winner shows above the wheel and in its row of the list.
        assertEquals(1, listOf("火锅", "烧烤", "麻辣烫", "寿司", "披萨", "炸鸡").count { count(it) == 2 })
        // Six options minus five deletions leaves one, and a single option is not enough to spin.
        repeat(5) { compose.onAllNodesWithContentDescription("删除")[0].performClick() }
        // Matching on the click action as well picks the button, not other text reading 开始.
        compose.onNode(hasClickAction() and hasText("开始")).assertIsNotEnabled()
    }

    @Test
    fun randomNumberDrawsInRangeCopiesAndRefusesMinAboveMax() {
        open("random-number")
        // The dice preset sets the range to 1..6, and the copied number must fall inside it.
        click("骰子 🎲")
        click("生成")
        shows("已生成 1 次")
        click("复制结果")
        assertTrue(clip.toInt() in 1..6)
        // A minimum of 10 above a maximum of 5 must be refused when generating.
        type("最小值", "10")
        type("最大值", "5")
        click("生成")
        shows("最小值不能大于最大值")
    }

    @Test
    fun scoreboardScoresRenamesAndKeepsHistory() {
        open("scoreboard")
        // The first add button belongs to team A, which the history later lists as 队伍 A +1.
        compose.onAllNodesWithContentDescription("加分")[0].performClick()
        click("队伍 A")
        type("队伍名称", "红队")
        click("确定")
        shows("红队")
        compose.onNodeWithContentDescription("历史").performClick()
        // History keeps the name the team had when it scored, so the entry still reads 队伍 A after
        // the rename.
        shows("队伍 A +1")
    }

    @Test
    fun randomNumberBoundsAndGibberishLength() {
        // With 300 draws, the chance that any of the six faces never shows is about 6 × (5/6)^300,
        // around 10⁻²³, so all six are expected.
        val draws = List(300) { randomNumberIn(1, 6)!! }
        assertEquals((1L..6L).toSet(), draws.toSet())
        // Equal bounds give that one value, and bounds in the wrong order give null.
        assertEquals(5L, randomNumberIn(5, 5))
        assertEquals(null, randomNumberIn(6, 1))
        assertEquals(Long.MIN_VALUE, randomNumberIn(Long.MIN_VALUE, Long.MAX_VALUE))
        // A count of 0 gives an empty list, 1 gives one entry containing the keyword, and 12 gives
        // two or three entries rather than twelve.
        assertEquals(emptyList<String>(), ChineseGibberish.generate("量子", 0))
        val one = ChineseGibberish.generate("量子", 1)
        assertTrue(one.size == 1 && one[0].contains("量子"))
        assertTrue(ChineseGibberish.generate("量子", 12).size in 2..3)
    }
}
