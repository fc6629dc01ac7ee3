/*
 * Checks four tools through the UI, then their engines directly. Each UI test opens a tool with
 * openTool inside use, waits for a label with waitForText before acting, and finds nodes by their
 * Chinese text. The reaction test calls the board's click action itself on the UI thread and moves
 * Robolectric's system clock by hand, so the time it reads back is set by the test rather than by
 * real waiting.
 */
package com.quaviro.toolbox.ui.screens

import com.quaviro.toolbox.ToolTestBase
import android.content.Context
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.quaviro.toolbox.data.PeriodicTableData
import com.quaviro.toolbox.data.focus.FocusEngine
import com.quaviro.toolbox.data.reaction.ReactionStore
import com.quaviro.toolbox.data.reaction.ratingOf
import com.quaviro.toolbox.openTool
import com.quaviro.toolbox.ui.screens.focus.focusScore
import com.quaviro.toolbox.ui.screens.kinship.KinGender
import com.quaviro.toolbox.ui.screens.kinship.KinRelation.DAUGHTER
import com.quaviro.toolbox.ui.screens.kinship.KinRelation.ELDER_BROTHER
import com.quaviro.toolbox.ui.screens.kinship.KinRelation.FATHER
import com.quaviro.toolbox.ui.screens.kinship.KinRelation.HUSBAND
import com.quaviro.toolbox.ui.screens.kinship.KinRelation.MOTHER
import com.quaviro.toolbox.ui.screens.kinship.KinRelation.SON
import com.quaviro.toolbox.ui.screens.kinship.KinshipEngine
import com.quaviro.toolbox.ui.screens.kinship.reverseLookup
import com.quaviro.toolbox.waitForText
import java.time.Duration
import kotlin.random.Random
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock

/** Reaction test, focus training, family titles and the periodic table, and their rules. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
class TrainingTest : ToolTestBase() {
    @Test
    fun reactionCatchesEarlyTapThenTimesTheTapOnGreen() {
        openTool("reaction-test").use {
            compose.waitForText("点击开始")
            // Taking the OnClick lambda out of the semantics lets two taps run in one UI-thread
            // block, with no settling of the compose rule in between.
            val board = compose.onNodeWithText("点击开始").fetchSemanticsNode().config[SemanticsActions.OnClick].action!!
            // Two taps before the wait can end: the second one is too early.
            compose.runOnUiThread { board(); board() }
            compose.waitForText("太早了！")
            compose.onNodeWithText("太早了！").performClick()
            compose.waitForText("点击！")
            // The shadow clock moves 230 ms after green shows, so the recorded reaction is at
            // least 230 ms.
            ShadowSystemClock.advanceBy(Duration.ofMillis(230))
            compose.runOnUiThread { board() }
            compose.waitForText(" ms", substring = true)
            // Robolectric's clock moves on a frame or two while the test waits for green.
            val ms = ReactionStore.history.single()
            assertTrue(ms in 230..300)
            compose.onNodeWithText("$ms ms").assertExists()
            // With one stored run, best and average are both that run and the count is 1.
            compose.onNodeWithText("最佳 $ms ms · 平均 $ms ms · 1 次").assertExists()
        }
    }

    @Test
    fun focusRoundRevealsMovesThenScoresThePicks() {
        openTool("focus-training").use {
            compose.onNodeWithText("开始训练").performClick()
            compose.waitForText("记住红色的球")
            compose.waitForText("点选你记住的红球 0/3")
            compose.onNodeWithContentDescription("训练区").assertExists()
            compose.onNodeWithText("提交").performClick()
            // Submitting with no balls picked scores 0, and as the first round its best is also 0.
            compose.waitForText("本轮得分 0 · 最佳 0")
            compose.onNodeWithText("再来一轮").assertExists()
        }
    }

    @Test
    fun kinshipNamesChainAndLooksTitleUpInReverse() {
        openTool("kinship").use {
            compose.waitForText("亲戚称谓")
            compose.onNodeWithText("母").performClick()
            compose.onNodeWithText("兄").performClick()
            compose.onNodeWithText("我 → 母 → 兄").assertExists()
            // Mother then elder brother builds the chain shown above and names it 舅父.
            compose.onNodeWithText("舅父").assertExists()
            compose.onNodeWithText("反查关系链").performClick()
            compose.onNode(hasSetTextAction()).performTextInput("伯父")
            // Typing 伯父 in the reverse search lists 我 → 父 → 兄 as a chain that carries that title.
            compose.onNodeWithText("我 → 父 → 兄").performClick()
            compose.onNodeWithText("伯父").assertExists()
            compose.onNodeWithText("反查关系链").performClick()
            // Replacement drops the earlier 伯父 instead of appending to it, so the query is only
            // the unknown title.
            compose.onNode(hasSetTextAction()).performTextReplacement("外星人")
            compose.onNodeWithText("没有找到这个称谓").assertExists()
        }
    }

    @Test
    fun periodicTableOpensElementDetails() {
        openTool("periodic-table").use {
            compose.waitForText("元素周期表")
            compose.onNodeWithText("Na").performClick()
            compose.waitForText("11 Na · 钠")
            compose.onNodeWithText("分类：碱金属").assertExists()
            compose.onNodeWithText("相对原子质量：22.9898").assertExists()
            // Closing the details first leaves the table free for the next tap.
            compose.onNodeWithText("关闭").performClick()
            // The actinides sit in the table's last row but belong to period 7.
            compose.onNodeWithText("U").performClick()
            compose.waitForText("92 U · 铀")
            compose.onNodeWithText("周期 7").assertExists()
        }
    }

    @Test
    fun reactionBandsFocusScoreKinshipBothWaysAndElementTable() {
        // The pairs pin the band edges: 199 is level 0, 200 and 249 are 1, 250 is 2, and 500 is 5.
        assertEquals(listOf(0, 1, 1, 2, 3, 4, 5), listOf(199L, 200, 249, 250, 399, 499, 500).map { ratingOf(it).level })

        // A fixed seed makes the ball layout and the choice of targets the same on every run.
        val engine = FocusEngine().apply { setup(12, 3, 1000f, 1000f, Random(7)) }
        val targets = engine.balls.filter { it.isTarget }.map { it.index }
        val other = engine.balls.first { !it.isTarget }.index
        assertEquals(100, focusScore(engine.balls, targets.toSet()))
        // One target and one other ball give 33, against 100 for all targets.
        assertEquals(33, focusScore(engine.balls, setOf(targets[0], other)))
        // With no balls the score is 0 even though a pick is given.
        assertEquals(0, focusScore(emptyList(), setOf(1)))

        assertEquals("伯父", KinshipEngine.compute(listOf(FATHER, ELDER_BROTHER)).term?.written)
        // A cousin's seniority isn't the uncle's.
        assertEquals("堂兄或堂弟", KinshipEngine.compute(listOf(FATHER, ELDER_BROTHER, SON)).term?.written)
        assertEquals("外孙女", KinshipEngine.compute(listOf(DAUGHTER, DAUGHTER)).term?.written)
        assertTrue(KinshipEngine.compute(listOf(HUSBAND, MOTHER), KinGender.FEMALE).term != null)
        val directory = KinshipEngine.buildDirectory()
        // The query 舅 matches the longer title 舅父, and its entry keeps the chain mother then elder
        // brother.
        assertEquals(listOf(MOTHER, ELDER_BROTHER), reverseLookup(directory, "舅").first { it.entry.term.written == "舅父" }.entry.chain)
        assertTrue(reverseLookup(directory, "外星人").isEmpty())

        val elements = PeriodicTableData.load(ApplicationProvider.getApplicationContext<Context>())
        // Numbers come back 1 to 118 in order, with no gap or repeat.
        assertEquals((1..118).toList(), elements.map { it.number })
        // No two elements share a grid cell.
        assertEquals(118, elements.map { it.row to it.col }.toSet().size)
        // Setting N's density to 1.25 in its JSON makes valueText return 0.001, so the shown text
        // is not the raw number.
        assertEquals("0.001", elements.first { it.symbol == "N" }.let { it.json.put("density", 1.25); it.valueText("density") })
    }
}
