/*
 * Tests the About tab and its settings, detail, cache and licence pages in Compose under
 * Robolectric on a 411 × 2400 dp screen. The rule chain registers ComponentActivity and
 * initialises AppSettings before the effects dispatcher and compose rule start the activity. Each
 * test checks both the text on screen and the state left behind: AppSettings values, files in the
 * cache directory, or licence entries read from the app.
 */
package com.quaviro.toolbox.ui.screens

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.quaviro.toolbox.MainThreadEffects
import com.quaviro.toolbox.data.AppSettings
import com.quaviro.toolbox.data.CacheProbe
import com.quaviro.toolbox.data.Lang
import com.quaviro.toolbox.data.Licenses
import com.quaviro.toolbox.data.ThemeMode
import com.quaviro.toolbox.data.privacyPolicy
import com.quaviro.toolbox.ui.theme.QuaviroTheme
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
class AboutScreensTest {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private val register = object : ExternalResource() {
        override fun before() {
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
            AppSettings.init(app)
        }
    }
    private val effects = MainThreadEffects()
    private val compose = createAndroidComposeRule<ComponentActivity>(effects.dispatcher)

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(register).around(effects).around(compose)

    @Test
    fun settingsApplyThemeAndLanguageAtOnce() {
        var subPage = false
        // onSubPage reports whether a sub-page is open; opening settings sets it to true only
        // after the UI settles.
        compose.setContent { QuaviroTheme { AboutScreen(onSubPage = { subPage = it }) } }
        // Sign-in is a stand-in: the tap leaves the card as it was.
        compose.onNodeWithText("登录 / 注册").performClick()
        compose.onNodeWithText("未登录").assertIsDisplayed()
        compose.onNodeWithText("设置").performClick()
        compose.waitForIdle()
        assertTrue(subPage)
        compose.onNodeWithText("深色").performClick()
        // Theme and language choices write straight to AppSettings, so the value can be asserted
        // right after the tap.
        assertEquals(ThemeMode.Dark, AppSettings.themeMode)
        compose.onNodeWithText("English (US)").performClick()
        // Choosing English re-renders the page at once, so the English label appears; the
        // following taps switch back to Chinese.
        compose.onNodeWithText("Theme mode").assertIsDisplayed()
        compose.onNodeWithText("简体中文").performClick()
        // The follow-system label can match more than one node, so the first match is tapped.
        compose.onAllNodes(hasText("跟随系统"))[0].performClick()
        assertEquals(ThemeMode.System, AppSettings.themeMode)
        assertEquals(Lang.ZH, AppSettings.lang)
    }

    @Test
    fun detailPageOpensPolicyDocument() {
        compose.setContent { QuaviroTheme { AboutScreen() } }
        compose.onNodeWithText("关于会点").performClick()
        compose.onNodeWithText("技术栈").assertIsDisplayed()
        compose.onNodeWithText("隐私政策").performClick()
        // The policy page shows its updated field, taken from privacyPolicy so the test follows
        // the data rather than a fixed string.
        compose.onNodeWithText(privacyPolicy.updated).assertIsDisplayed()
    }

    @Test
    fun cachePageClearsOneEntry() {
        val junk = File(app.cacheDir, "junk.bin").apply { writeBytes(ByteArray(2048)) }
        // The junk file is 2048 bytes in the cache root and the kept icon 10 bytes under
        // app_icons: the page total shows 2058 bytes, while the app-cache entry shows 2.0 KB and
        // one file, so app_icons counts in the total but not in that entry.
        val kept = File(app.cacheDir, "app_icons/icon.png").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(10)) }
        compose.setContent { QuaviroTheme { CacheScreen(onBack = {}) } }
        compose.waitUntil(5_000) { compose.onAllNodes(hasText("2.0 KB · 1 个文件")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(CacheProbe.format(2058)).assertIsDisplayed()
        // The first clear button belongs to the app-cache entry; clearing it leaves app_icons
        // untouched.
        compose.onAllNodes(hasText("清理"))[0].performClick()
        // The message is set after the files are gone: poll for it, not for the deletion.
        compose.waitUntil(5_000) { compose.onAllNodes(hasText("已清理：应用缓存")).fetchSemanticsNodes().isNotEmpty() }
        assertFalse(junk.exists())
        assertTrue(kept.exists())
    }

    @Test
    fun licensePageListsRuntimeLibraries() {
        val entries = Licenses.entries(app)
        // Direct dependencies carry isDirect; guava is listed only as a transitive one.
        assertTrue(entries.any { it.coordinate == "com.google.zxing:core:3.5.3" && it.isDirect })
        assertFalse(entries.first { it.name == "guava" }.isDirect)
        compose.setContent { QuaviroTheme { OpenSourceLicenseScreen(onBack = {}) } }
        // The header counts every entry; tapping an entry makes its full coordinate appear in
        // exactly two nodes.
        compose.onNodeWithText("${entries.size} 运行时组件").assertIsDisplayed()
        compose.onNodeWithText("material3-android").performClick()
        compose.onAllNodes(hasText("androidx.compose.material3:material3-android:1.4.0"))
            .fetchSemanticsNodes().let { assertEquals(2, it.size) }
    }
}
