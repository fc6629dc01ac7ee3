/*
 * Drives the plugin list, the plugin tool screen, the downgrade dialog and the declarative
 * renderers through Compose on Robolectric, checking what each shows and which callbacks it fires.
 * The rule chain runs in order: register adds ComponentActivity to the package manager and
 * initialises AppSettings and PluginManager, effects supplies the dispatcher, and the compose rule
 * then launches the activity on it. Most tests set content inside QuaviroTheme, act on semantics
 * nodes found by text or content description, and record callbacks into local variables or lists
 * that are asserted afterwards. The last test checks HostPluginContext directly, with no UI.
 */
package com.quaviro.toolbox.plugin

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ApplicationProvider
import com.quaviro.toolbox.MainThreadEffects
import com.quaviro.toolbox.data.AppSettings
import com.quaviro.toolbox.plugin.api.Button
import com.quaviro.toolbox.plugin.api.Column
import com.quaviro.toolbox.plugin.api.Divider
import com.quaviro.toolbox.plugin.api.LocalizedText
import com.quaviro.toolbox.plugin.api.Row
import com.quaviro.toolbox.plugin.api.Spacer
import com.quaviro.toolbox.plugin.api.SwitchRow
import com.quaviro.toolbox.plugin.api.Text
import com.quaviro.toolbox.plugin.api.ThemeMode
import com.quaviro.toolbox.plugin.api.VideoGrid
import com.quaviro.toolbox.plugin.api.VideoItem
import com.quaviro.toolbox.ui.screens.PluginDowngradeDialog
import com.quaviro.toolbox.ui.screens.PluginToolScreen
import com.quaviro.toolbox.ui.screens.PluginsScreen
import com.quaviro.toolbox.ui.theme.QuaviroTheme
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PluginScreensTest {
    /**
     * Read through a getter on each access; register calls it inside before(), once Robolectric
     * has set up the test application.
     */
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private val register = object : ExternalResource() {
        override fun before() {
            // The compose rule launches ComponentActivity, so the package manager must know it
            // first; addActivityIfNotPresent keeps a repeat registration harmless.
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
            AppSettings.init(app)
            // Both are initialised in before(), so they exist before the compose rule starts the
            // activity and the screens read them.
            PluginManager.init(app)
        }
    }
    private val effects = MainThreadEffects()
    /**
     * The compose rule runs on the effects dispatcher, which is why the chain below wraps compose
     * inside effects, with register outermost.
     */
    private val compose = createAndroidComposeRule<ComponentActivity>(effects.dispatcher)

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(register).around(effects).around(compose)

    @Test
    fun pluginsTabListsBuiltInToolOpensItAndShowsDetails() {
        // Records the route passed to onOpenPlugin; the built-in word-count tool gives
        // plugin:demo.wordcount.
        var opened: String? = null
        compose.setContent { QuaviroTheme { PluginsScreen(onOpenPlugin = { opened = it }) } }
        // Only the built-in demo plugin is loaded, so the installed header counts 1 and its card
        // shows name and version v1.0.0.
        compose.onNodeWithText("已安装 · 1").assertIsDisplayed()
        compose.onNodeWithText("示例插件 · v1.0.0").assertIsDisplayed()
        compose.onNodeWithText("文字统计").performClick()
        assertEquals("plugin:demo.wordcount", opened)

        // Reset so the next assertion proves that the details sheet's open button fires the
        // callback itself, not the earlier tap.
        opened = null
        compose.onNodeWithContentDescription("详情").performClick()
        // The details sheet shows the built-in package id and an unknown author.
        compose.onNodeWithText("com.quaviro.toolbox.builtin.demo").assertIsDisplayed()
        compose.onNodeWithText("未知作者").assertIsDisplayed()
        // A built-in plugin has no package file, so it offers no uninstall.
        compose.onNodeWithText("卸载").assertDoesNotExist()
        compose.onNodeWithText("打开").performClick()
        assertEquals("plugin:demo.wordcount", opened)
        // Opening from the sheet also closes it, so the package id leaves the tree.
        compose.onNodeWithText("com.quaviro.toolbox.builtin.demo").assertDoesNotExist()
    }

    @Test
    fun installMessageDismissesAndPickedNonHdFileIsRejected() {
        var dismissed = false
        compose.setContent {
            QuaviroTheme {
                // The message lives in remembered state, so clearing it in onDismissMessage
                // removes the banner on recomposition, and dismissed records that the callback
                // ran.
                var message by remember { mutableStateOf<String?>("已安装插件「便签」v2") }
                PluginsScreen(onOpenPlugin = {}, installMessage = message, onDismissMessage = { message = null; dismissed = true })
            }
        }
        compose.onNodeWithText("已安装插件「便签」v2").assertIsDisplayed()
        compose.onNodeWithContentDescription("关闭").performClick()
        compose.onNodeWithText("已安装插件「便签」v2").assertDoesNotExist()
        assertTrue(dismissed)

        // The install button opens the system picker; the picked file is a text file, not a plugin.
        compose.onNodeWithText("安装插件").performClick()
        // No real picker appears under Robolectric; the shadow records the started intent, and
        // receiveResult hands back a picked file as if the user had chosen it.
        val shadow = shadowOf(compose.activity)
        val started = shadow.nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, started.intent.action)
        val picked = File(app.cacheDir, "notes.txt").apply { writeText("not a plugin") }
        // The result is delivered on the UI thread, where activity results arrive.
        compose.runOnUiThread {
            shadow.receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        }
        // The rejection shows up asynchronously, so the test polls for up to 5 seconds for the
        // message that only .hd files are accepted.
        compose.waitUntil(5_000) {
            compose.onAllNodesWithText("安装失败：只支持 .hd 插件文件").fetchSemanticsNodes().isNotEmpty()
        }
    }

    @Test
    fun downgradeDialogAsksAndReportsTheChoice() {
        // Keeps only the last button pressed; the dialog has no state of its own and stays
        // composed after cancel, so both buttons can be tapped in turn.
        var choice = ""
        compose.setContent {
            QuaviroTheme {
                PluginDowngradeDialog(
                    downgrade = InstallOutcome.Downgrade("便签", "1.5", "2.0"),
                    onConfirm = { choice = "confirm" },
                    onCancel = { choice = "cancel" },
                )
            }
        }
        // The text is built from the Downgrade's name, the installed version 2.0 and the picked
        // version 1.5.
        compose.onNodeWithText("「便签」已安装 v2.0，所选文件是较旧的 v1.5。仍要安装吗？").assertIsDisplayed()
        compose.onNodeWithText("取消").performClick()
        assertEquals("cancel", choice)
        compose.onNodeWithText("仍要安装").performClick()
        assertEquals("confirm", choice)
    }

    @Test
    fun wordCountToolCountsTogglesDetailsAndClears() {
        var back = false
        compose.setContent {
            QuaviroTheme { PluginToolScreen(pluginId = "demo.wordcount", onBack = { back = true }, onOpenGated = {}) }
        }
        compose.onNodeWithText("文字统计").assertIsDisplayed()
        compose.onNodeWithText("示例插件 · v1.0.0").assertIsDisplayed()
        // "ab c\nd": 6 characters, 4 without whitespace, 2 lines.
        compose.onNode(hasSetTextAction()).performTextInput("ab c\nd")
        // Each count is matched as a bare number, which only works because 6, 4 and 2 each appear
        // exactly once.
        compose.onNodeWithText("6").assertIsDisplayed()
        compose.onNodeWithText("4").assertIsDisplayed()
        compose.onNodeWithText("2").assertIsDisplayed()
        compose.onNodeWithText("这段文字来自插件，不是宿主硬编码。").assertIsDisplayed()

        // The detail switch is the only toggleable node; turning it off hides the plugin's
        // explanatory text.
        compose.onNode(isToggleable()).performScrollTo().performClick()
        compose.onNodeWithText("这段文字来自插件，不是宿主硬编码。").assertDoesNotExist()

        compose.onNodeWithText("清空").performScrollTo().performClick()
        // Clear reports through a toast, read back from ShadowToast, and empties the field so its
        // placeholder returns.
        assertEquals("已清空", ShadowToast.getTextOfLatestToast())
        compose.onNodeWithText("在这里输入…").assertExists()
        // Clear keeps the detail switch as it was.
        compose.onNode(isToggleable()).assertIsOff()

        compose.onNodeWithContentDescription("返回").performClick()
        assertTrue(back)
    }

    @Test
    fun unknownPluginToolShowsItsMessage() {
        compose.setContent { QuaviroTheme { PluginToolScreen(pluginId = "gone.tool", onBack = {}, onOpenGated = {}) } }
        // An id that matches no loaded tool renders the not-found text.
        compose.onNodeWithText("找不到这个插件工具，可能已被卸载").assertIsDisplayed()
    }

    @Test
    fun declarativeNodesRenderInTheHostLanguageAndReportActions() {
        // The value is nullable: a switch reports its new state as text, a button reports null.
        val actions = mutableListOf<Pair<String, String?>>()
        val tree = Column(
            listOf(
                Row(
                    listOf(Text(LocalizedText.of("左", "Left"), big = true), Text(LocalizedText.of("右", "Right"), muted = true)),
                    weights = listOf(1f),
                ),
                Divider,
                Spacer(8),
                SwitchRow(LocalizedText.of("开关", "Switch"), "sw", checked = false, subtitle = LocalizedText.of("说明", "Hint")),
                Button(LocalizedText.of("确定", "OK"), "ok"),
            ),
        )
        // Passing en-US makes every LocalizedText resolve to its English form, so the English
        // strings are asserted.
        compose.setContent { QuaviroTheme { PluginUi(tree, "en-US") { id, value -> actions += id to value } } }
        compose.onNodeWithText("Left").assertIsDisplayed()
        compose.onNodeWithText("Right").assertIsDisplayed()
        compose.onNodeWithText("Hint").assertIsDisplayed()
        compose.onNode(isToggleable()).performClick()
        compose.onNodeWithText("OK").performClick()
        // The unchecked switch reports "true" when toggled; actions are recorded in tap order.
        assertEquals(listOf("sw" to "true", "ok" to null), actions)
    }

    @Test
    fun videoGridForwardsPlayFolderAndLongPress() {
        val actions = mutableListOf<Pair<String, String?>>()
        val grid = VideoGrid(
            items = listOf(VideoItem("v1", "", playActionId = "play"), VideoItem("f1", "", isFolder = true)),
            title = LocalizedText.of("选择视频", "Pick a video"),
            clickActionId = "click",
            switchActionId = "open_folder",
        )
        compose.setContent { QuaviroTheme { PluginVideoGrid("demo.grid", grid) { id, value -> actions += id to value } } }
        compose.onNodeWithText("选择视频").assertIsDisplayed()
        // Cells are found in item order, so index 0 is the video v1 and index 1 the folder f1.
        val cells = compose.onAllNodes(hasClickAction())
        cells[0].performClick()
        cells[1].performClick()
        cells[0].performTouchInput { longClick() }
        // A folder has no built-in playback, so long-pressing it sends nothing.
        cells[1].performTouchInput { longClick() }
        // A video tap sends its own playActionId with its id, a folder tap sends switchActionId,
        // and a long press on a video sends play_builtin: plus its id; clickActionId never
        // appears, since both taps here go to a more specific id.
        assertEquals(listOf("play" to "v1", "open_folder" to "f1", "play_builtin:v1" to "v1"), actions)
    }

    @Test
    fun hostContextKeepsStateAndReportsHostTheme() {
        // Built directly with no-op callbacks, so state and revision can be checked without any
        // UI.
        val ctx = HostPluginContext(app, "demo", "demo.ctx", "示例", null, {}, {}, {})
        val before = ctx.revision
        ctx.state += "text" to "hi"
        ctx.invalidate()
        // Changing state and then calling invalidate raises revision by exactly 1 in total.
        assertEquals(before + 1, ctx.revision)
        assertEquals(mapOf("text" to "hi"), ctx.state)
        // Theme mode follows the system by default, darkTheme agrees with themeColors.dark, and
        // shapes equal PluginThemeSpec.shapes, whose extraLarge is 34.
        assertEquals(ThemeMode.FollowSystem, ctx.themeMode)
        assertEquals(ctx.themeColors.dark, ctx.darkTheme)
        assertEquals(34, ctx.shapes.extraLarge)
        assertEquals(PluginThemeSpec.shapes, ctx.shapes)
    }
}
