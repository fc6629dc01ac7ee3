/*
 * Drives the real MainActivity under Robolectric the way a user would: onboarding, the home
 * notices, back handling, the recent list, search, the About and settings pages, the password
 * dialog, the wide layout and the language switch. Before each test, TestStores is reset. Each
 * launch first writes the onboarding flag, so the activity reads the intended state when it
 * starts. The tall window lets whole pages fit on screen. The dialog rule keeps Compose's idle
 * checks from hanging while the password dialog is open.
 */
package com.quaviro.toolbox

import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.quaviro.stubs.web.WebStandInRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The start: MainActivity through onboarding to the four tabs, as a person uses them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
class StartTest {
    /**
     * The web rule comes first so that the remote data the app loads at start is already being
     * served.
     */
    @get:Rule val web = WebStandInRule()
    @get:Rule val compose = createEmptyComposeRule()
    @get:Rule val dialogs = SettleComposeDialogsRule()

    /**
     * These getters run again on every access, so they always use the current application context.
     */
    private val context get() = ApplicationProvider.getApplicationContext<Context>()
    private val prefs get() = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    @Before
    fun freshProcess() = TestStores.reset()

    /**
     * Uses `commit` rather than `apply`, so the flag is written before the activity starts and
     * reads it.
     */
    private fun launch(accepted: Boolean = true, tool: String? = null): ActivityScenario<MainActivity> {
        prefs.edit().putBoolean("onboarding_accepted", accepted).commit()
        val intent = Intent(context, MainActivity::class.java)
        tool?.let { intent.putExtra("extra_open_tool", it) }
        return ActivityScenario.launch(intent)
    }

    /**
     * Waits up to 10 s for text that appears only after asynchronous loading.
     */
    private fun waitForText(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * Matches whole texts only, so this is true when no node's text equals the given one exactly.
     */
    private fun gone(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty()

    /** The remote page's update, special and app notices come one at a time on Home. */
    private fun closeNotices() {
        // The notices appear one after another, each only after the previous one is closed, so
        // each click waits first. Matching is exact, so the third label does not match the second
        // notice's longer label that contains it.
        waitForText("稍后再说")
        compose.onNodeWithText("稍后再说").performClick()
        waitForText("我知道了")
        compose.onNodeWithText("我知道了").performClick()
        waitForText("知道了")
        compose.onNodeWithText("知道了").performClick()
        compose.waitForIdle()
    }

    private fun pressBack(scenario: ActivityScenario<MainActivity>) {
        // Goes through the activity's back dispatcher, the same path a system back press takes.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.waitForIdle()
    }

    @Test
    fun onboardingDeclineClosesAndAsksAgainAcceptStoresAndShowsTabs() {
        launch(accepted = false).use { scenario ->
            compose.onNodeWithText("使用须知").assertIsDisplayed()
            compose.onNodeWithText("不同意并退出").performClick()
            // Declining finishes the activity.
            scenario.onActivity { assertTrue(it.isFinishing) }
        }
        // Declining stores no acceptance, so the next launch shows the onboarding again.
        assertEquals(false, prefs.getBoolean("onboarding_accepted", false))
        launch(accepted = false).use {
            compose.onNodeWithText("使用须知").assertIsDisplayed()
            // The accept control has no visible text and is found by its content description.
            compose.onNodeWithContentDescription("同意并进入").performClick()
            closeNotices()
            assertTrue(prefs.getBoolean("onboarding_accepted", false))
            // Index 0 is used because a tab label can appear on more than one node.
            listOf("首页", "功能", "插件", "关于").forEach { compose.onAllNodesWithText(it)[0].assertIsDisplayed() }
            // A compact window has the bottom bar, not the navigation rail.
            assertTrue(compose.onAllNodes(hasText("首页") and isSelected()).fetchSemanticsNodes().isEmpty())
        }
    }

    @Test
    fun backLeavesToolThenTabThenExitsOnSecondPressOnHome() {
        // The tool is opened by the intent extra. Going back from it lands on Home, where the
        // notices then appear.
        launch(tool = "license").use { scenario ->
            waitForText("开源许可")
            pressBack(scenario)
            closeNotices()
            compose.onAllNodesWithText("关于")[0].performClick()
            compose.onNodeWithText("登录 / 注册").assertIsDisplayed()
            // Back from the About tab returns to Home, which is recognised by its recent section.
            pressBack(scenario)
            compose.onNodeWithText("最近使用").assertIsDisplayed()
            pressBack(scenario)
            // On Home, the first back press only shows a toast; the second press finishes the
            // activity.
            assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast())
            pressBack(scenario)
            scenario.onActivity { assertTrue(it.isFinishing) }
        }
    }

    @Test
    fun homeShowsRemoteBannerRecordsOpenedToolAndClearsRecent() {
        launch().use { scenario ->
            closeNotices()
            // This banner title comes from the remote data served by the web rule.
            compose.onNodeWithText("夏日出行").assertIsDisplayed()
            compose.onNodeWithText("网站测速").performClick()
            compose.waitForIdle()
            // With the tab labels gone, the tool page is covering the tabs.
            assertTrue(gone("插件"))
            pressBack(scenario)
            // Opening the tool records its id at the front of the recent list.
            assertEquals("website-ping", com.quaviro.toolbox.data.UsageStore.recent.first())
            // The tool's name appears twice, once in the recent list and once among the tools.
            // Clearing the list leaves one.
            assertEquals(2, compose.onAllNodesWithText("网站测速").fetchSemanticsNodes().size)
            compose.onNodeWithText("清空").performClick()
            assertEquals(1, compose.onAllNodesWithText("网站测速").fetchSemanticsNodes().size)
        }
    }

    @Test
    fun functionsSearchFiltersByNameAndDescription() {
        launch().use {
            closeNotices()
            compose.onAllNodesWithText("功能")[0].performClick()
            // The tab's only text input is the search field. The query matches a tool's
            // description, not its name.
            compose.onNode(hasSetTextAction()).performTextInput("声调")
            compose.onNodeWithText("汉字转拼音").assertIsDisplayed()
            assertTrue(gone("网站测速"))
        }
    }

    @Test
    fun aboutSignInIsAStandInAndSettingsOpenTheCachePage() {
        launch().use { scenario ->
            closeNotices()
            compose.onAllNodesWithText("关于")[0].performClick()
            compose.onNodeWithText("登录 / 注册").performClick()
            // The sign-in entry leads to a page showing the signed-out state.
            compose.onNodeWithText("未登录").assertIsDisplayed()
            compose.onNodeWithText("设置").performClick()
            compose.onNodeWithText("清理缓存").performClick()
            waitForText("缓存总占用")
            // Back from the cache page returns to the settings page it was opened from.
            pressBack(scenario)
            compose.onNodeWithText("清理缓存").assertExists()
        }
    }

    @Test
    fun movieTwoAsksForPasswordAndOpensOnlyWithTheRightOne() {
        launch().use {
            closeNotices()
            compose.onNodeWithText("影视2").performClick()
            waitForText("该功能需要输入密码才能使用")
            // The first password is rejected and an error appears.
            compose.onNodeWithText("密码").performTextInput("123456")
            compose.onNodeWithText("确定").performClick()
            compose.onNodeWithText("密码错误").assertIsDisplayed()
            // The error text takes the place of the field's label, so the field is found by it
            // from here on.
            compose.onNodeWithText("密码错误").performTextClearance()
            compose.onNodeWithText("密码错误").performTextInput("000000000")
            // The second password is accepted.
            compose.onNodeWithText("确定").performClick()
            compose.waitForIdle()
            // The dialog is gone and the tool page covers the tabs.
            assertTrue(gone("该功能需要输入密码才能使用"))
            assertTrue(gone("插件"))
        }
    }

    @Test
    @Config(qualifiers = "w900dp-h600dp")
    fun outsideIntentOpensToolAndWideWindowShowsRail() {
        // In the 900dp-wide window an intent opens the cache tool. Back then reaches Home, where
        // the notices are closed.
        launch(tool = "cache").use { scenario ->
            waitForText("缓存总占用")
            pressBack(scenario)
            closeNotices()
            // The wide layout uses the navigation rail, where the Home item reports itself as
            // selected.
            compose.onNode(hasText("首页") and isSelected()).assertIsDisplayed()
        }
    }

    @Test
    fun languageSwitchInSettingsRelabelsTabs() {
        launch().use { scenario ->
            closeNotices()
            compose.onAllNodesWithText("关于")[0].performClick()
            compose.onNodeWithText("设置").performClick()
            // Picking the English option takes effect before back returns to the tabs.
            compose.onNodeWithText("English (US)").performClick()
            pressBack(scenario)
            listOf("Home", "Tools", "Plugins", "About").forEach { compose.onAllNodesWithText(it)[0].assertIsDisplayed() }
            // trNow translates at once with the current language, so the exit toast text is now
            // English as well.
            assertEquals("Press back again to exit", com.quaviro.toolbox.data.trNow("再按一次退出"))
        }
    }
}
