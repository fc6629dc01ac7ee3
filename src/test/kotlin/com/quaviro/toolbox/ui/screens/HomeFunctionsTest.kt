/*
 * Runs MainScreen in a plain ComponentActivity under a chain of rules. The web rule serves the
 * remote config page and the random texts, a setup rule resets settings and usage,
 * MainThreadEffects supplies the effect dispatcher, and the compose rule launches the activity
 * last. On each launch the remote page opens three dialogs in a fixed order, so every test after
 * the first closes them with closeConfigDialogs before using Home or the Functions tab. One test
 * holds the remote page on a local socket to show that an answer arriving while another tab is
 * shown still surfaces when Home returns.
 */
package com.quaviro.toolbox.ui.screens

import android.app.Application
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.SemanticsNodeInteractionsProvider
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.quaviro.stubs.host.WallpaperStandIn
import com.quaviro.stubs.web.StubData
import com.quaviro.stubs.web.WebStandIn
import com.quaviro.stubs.web.WebRedirect
import com.quaviro.stubs.web.WebStandInRule
import com.quaviro.toolbox.MainThreadEffects
import com.quaviro.toolbox.data.AppConfigApi
import com.quaviro.toolbox.data.AppPaths
import com.quaviro.toolbox.data.AppSettings
import com.quaviro.toolbox.data.DemoCategories
import com.quaviro.toolbox.data.Lang
import com.quaviro.toolbox.data.UsageStore
import com.quaviro.toolbox.ui.MainScreen
import com.quaviro.toolbox.ui.theme.QuaviroTheme
import java.net.InetAddress
import java.net.ServerSocket
import java.net.URL
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * The Home and Functions tabs and the random-text popup, inside MainScreen (the app's own joins),
 * with the web stand-in serving the remote version/notice page and the random texts.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
class HomeFunctionsTest {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private val web = WebStandInRule()
    /**
     * Runs before every test, inside the web rule and before the activity starts. It registers
     * ComponentActivity with the package manager so the compose rule can launch it, and sets
     * Chinese so the text matchers find their labels. It also empties the recents, favorites and
     * expanded categories left by earlier tests.
     */
    private val register = object : ExternalResource() {
        override fun before() {
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
            AppSettings.init(app)
            AppSettings.updateLang(Lang.ZH)
            UsageStore.init(app)
            UsageStore.clearRecent()
            // Toggling each current favorite turns it off.
            UsageStore.favorites.forEach { UsageStore.toggleFavorite(it) }
            UsageStore.expandedCategories = emptySet()
        }
    }
    private val effects = MainThreadEffects()
    /**
     * The effects dispatcher is passed as the compose rule's effect context.
     */
    private val compose = createAndroidComposeRule<ComponentActivity>(effects.dispatcher)

    /**
     * Outer rules start first and finish last, so the web rule is up and settings are reset before
     * the compose rule launches the activity.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(web).around(register).around(effects).around(compose)

    /**
     * Polls for up to ten seconds until a node shows the text.
     */
    private fun waitForText(text: String, substring: Boolean = false) = compose.waitUntil(10_000) {
        compose.onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty()
    }

    /** The remote page brings an update, a special notice and an app notice: one dialog at a time. */
    private fun closeConfigDialogs() {
        waitForText("发现新版本 v1.68")
        compose.onNodeWithText("稍后再说").performClick()
        waitForText("特别公告")
        compose.onNodeWithText("我知道了").performClick()
        waitForText("应用公告")
        compose.onNodeWithText("知道了").performClick()
        // Lets the last dismissal settle before the caller looks at the screen.
        compose.waitForIdle()
    }

    @Test
    fun homeShowsRemoteDialogsInTurnAndBanners() {
        compose.setContent { QuaviroTheme { MainScreen() } }
        waitForText("发现新版本 v1.68")
        // The update dialog shows the remote changelog, matched here by one of its lines.
        compose.onNodeWithText("1. 汇率换算支持离线缓存", substring = true).assertIsDisplayed()
        compose.onNodeWithText("稍后再说").performClick()
        waitForText("特别公告")
        compose.onNodeWithText("6 月 8 日 02:00", substring = true).assertIsDisplayed()
        compose.onNodeWithText("我知道了").performClick()
        waitForText("应用公告")
        compose.onNodeWithText("欢迎使用工具箱。", substring = true).assertIsDisplayed()
        compose.onNodeWithText("知道了").performClick()
        compose.waitForIdle()
        // After the third dialog, none remains on screen.
        assertTrue(compose.onAllNodesWithText("应用公告").fetchSemanticsNodes().isEmpty())
        // The remote banners replace the built-in ones.
        compose.onNodeWithText("夏日出行").assertIsDisplayed()
        compose.onNodeWithText("天气、油价、路况一站查看").assertIsDisplayed()
        // Recents were cleared in setup, so Home shows the empty-history hint.
        compose.onNodeWithText("还没有使用记录，打开任意工具后会出现在这里").assertIsDisplayed()
        // Recommended: the shortcut tools and the first recommended tools of DemoData.
        compose.onNodeWithText("影视").assertIsDisplayed()
        compose.onNodeWithText("网站测速").assertIsDisplayed()
    }

    /** The remote page still on its way when Home is left: it is shown once Home is back. */
    @Test
    fun remotePageArrivingAfterHomeWasLeftShowsOnReturn() {
        // The page bytes are read through WebStandIn before the redirect below, so that the held
        // server can replay the same page.
        val page = URL(WebStandIn.urlFor(AppConfigApi.REMOTE_URL)).readBytes()
        // asked opens when the page request arrives, and answer is opened by the test to let the
        // response go out.
        val asked = CountDownLatch(1)
        val answer = CountDownLatch(1)
        val held = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
        // Holds the page request; any other request (work left over from earlier tests) gets a 404.
        thread(isDaemon = true) {
            while (true) {
                // accept throws once held is closed at the end of the test, and that ends this
                // loop.
                val s = runCatching { held.accept() }.getOrNull() ?: break
                thread(isDaemon = true) {
                    s.use {
                        val buf = ByteArray(8192)
                        // A single read of up to 8192 bytes is taken to hold the request line.
                        // maxOf turns the −1 returned at an early end of stream into an empty
                        // string.
                        val line = String(buf, 0, maxOf(0, s.getInputStream().read(buf))).substringBefore('\n')
                        // The page request is recognised when that first line holds the remote URL
                        // without its scheme.
                        val isPage = AppConfigApi.REMOTE_URL.substringAfter("//") in line
                        // The page's connection thread blocks here until the test releases answer.
                        if (isPage) asked.countDown().also { answer.await() }
                        val body = if (isPage) page else ByteArray(0)
                        // Content-Length and Connection: close let the client read exactly the
                        // body and then see the socket close.
                        val head = "HTTP/1.1 ${if (isPage) "200 OK" else "404 Not Found"}\r\nContent-Type: text/html; charset=utf-8\r\nContent-Length: ${body.size}\r\nConnection: close\r\n\r\n"
                        s.getOutputStream().write(head.toByteArray() + body)
                    }
                }
            }
        }
        // Points WebRedirect at the held server, so the page request lands there.
        System.setProperty(WebRedirect.PROPERTY, "127.0.0.1:${held.localPort}")
        compose.setContent { QuaviroTheme { MainScreen() } }
        compose.waitForIdle()
        // By this point the request has reached the held server, and its answer is still pending.
        assertTrue(asked.await(10, TimeUnit.SECONDS))
        WebStandIn.start() // other requests reach the stand-in again
        // The Functions tab is shown before answer is released, so the page arrives while Home is
        // off screen.
        compose.onAllNodesWithText("功能")[0].performClick()
        compose.waitForIdle()
        answer.countDown()
        // Back on Home, the held page must now bring up all three dialogs.
        compose.onAllNodesWithText("首页")[0].performClick()
        closeConfigDialogs()
        // Closing the socket makes accept throw, which stops the accepting thread.
        held.close()
    }

    @Test
    fun recentRandomTextOpensPopupCopiesRefreshesAndClears() {
        // Marking the tool as used puts it in Home's recent list, which is where it is opened
        // from.
        UsageStore.markUsed("rand-hitokoto")
        compose.setContent { QuaviroTheme { MainScreen() } }
        closeConfigDialogs()
        compose.onNodeWithText("随机一言").performClick()
        // The popup shows one of the texts the stand-in serves, none of the tool's fallback samples.
        val served = StubData.file("api.pearapi.ai", "hitokoto.txt").readLines().filter { !it.startsWith("#") }
        // Returns the served texts currently on screen, and each call also syncs the UI.
        fun shown() = served.filter { compose.onAllNodesWithText(it).fetchSemanticsNodes().isNotEmpty() }
        compose.waitUntil(10_000) { shown().isNotEmpty() }
        assertTrue("GET api.pearapi.ai/api/hitokoto/" in WebStandIn.requests)
        compose.onNodeWithText("复制").performClick()
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        // single fails unless exactly one served text is showing, and the clipboard must hold that
        // same text.
        assertEquals(shown().single(), clip.getItemAt(0).text.toString())
        assertEquals("已复制", ShadowToast.getTextOfLatestToast())
        // The request count before the refresh, so that the new fetch can be told apart.
        val before = WebStandIn.requests.size
        compose.onNodeWithText("换一条").performClick()
        // Each check also syncs the UI, so the refetch gets composed and started.
        compose.waitUntil(10_000) { WebStandIn.requests.size > before && shown().isNotEmpty() }
        compose.onNodeWithText("关闭").performClick()
        compose.waitForIdle()
        // The popup has closed once its refresh button is gone.
        assertTrue(compose.onAllNodesWithText("换一条").fetchSemanticsNodes().isEmpty())
        // Opening the popup keeps the tool first in recents until the list is cleared.
        assertEquals("rand-hitokoto", UsageStore.recent.first())
        compose.onNodeWithText("清空").performClick()
        compose.onNodeWithText("还没有使用记录，打开任意工具后会出现在这里").assertIsDisplayed()
    }

    @Test
    fun functionsTabExpandsCategoriesAndKeepsFavorites() {
        compose.setContent { QuaviroTheme { MainScreen() } }
        closeConfigDialogs()
        compose.onAllNodesWithText("功能")[0].performClick()
        // The header counts every tool across all DemoCategories.
        val total = DemoCategories.sumOf { it.tools.size }
        compose.onNodeWithText("按分类展开，看全部 $total 个工具").assertIsDisplayed()
        // Categories start collapsed after setup, so the network tool's name is not shown yet.
        assertTrue(compose.onAllNodesWithText("网站测速").fetchSemanticsNodes().isEmpty())
        compose.onNodeWithText("网络").performClick()
        compose.onNodeWithText("网站测速").assertIsDisplayed()
        // The network category holds exactly one tool.
        compose.onNodeWithText("共 1").assertIsDisplayed()
        // The star puts the tool into 我的收藏, above the categories.
        compose.onNodeWithContentDescription("收藏").performClick()
        compose.onNodeWithText("我的收藏").assertIsDisplayed()
        assertTrue(UsageStore.isFavorite("website-ping"))
        // Clicking the category again collapses it.
        compose.onNodeWithText("网络").performClick()
        compose.waitForIdle()
        assertTrue(compose.onAllNodesWithText("网站测速").fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun functionsSearchFindsAcrossCategoriesAndPreviewsWallpaper() {
        // No home wallpaper is set, so the first extraction must fail.
        WallpaperStandIn.home = null
        compose.setContent { QuaviroTheme { MainScreen() } }
        closeConfigDialogs()
        compose.onAllNodesWithText("功能")[0].performClick()
        compose.onNode(hasSetTextAction()).performTextInput("壁纸")
        // Three tools across the categories match 壁纸.
        compose.onNodeWithText("3个工具").assertIsDisplayed()
        compose.onNodeWithText("聚合壁纸").assertIsDisplayed()
        // No wallpaper at all: the sheet says so and offers nothing to save.
        compose.onNodeWithText("提取桌面壁纸").performClick()
        waitForText("读取失败")
        compose.onNodeWithText("取消").performClick()
        compose.waitForIdle()
        // A home wallpaper only: the lock-screen tool falls back to it, and saving writes a PNG.
        WallpaperStandIn.home = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(20, 120, 200)) }
        compose.onNodeWithText("提取锁屏壁纸").performClick()
        // The preview image is the node described by the tool's name, so its arrival means the
        // bitmap was read.
        compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("提取锁屏壁纸").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("保存").performClick()
        // This fetch is there only to sync the UI on each poll, and the toast decides when the
        // wait ends.
        compose.waitUntil(10_000) {
            compose.onAllNodesWithText("保存").fetchSemanticsNodes()
            ShadowToast.getTextOfLatestToast()?.startsWith("已保存到会点工具箱/壁纸/锁屏壁纸_") == true
        }
        // The file name is whatever follows the last slash in the toast.
        val name = ShadowToast.getTextOfLatestToast().substringAfterLast('/')
        val png = BitmapFactory.decodeFile(java.io.File(AppPaths.wallpaperDir, name).path)
        // A width of 90 matches the 90×160 home bitmap, so the lock-screen tool used it.
        assertEquals(90, png.width)
        compose.onNodeWithText("取消").performClick()
        compose.onNode(hasSetTextAction()).performTextInput("xyz")
        // A query that matches nothing shows a count of 0.
        compose.onNodeWithText("0个工具").assertIsDisplayed()
    }
}
