/*
 * Drives MainActivity through an outside VIEW intent carrying a plugin archive that buildHd makes
 * from a test plugin class, then checks the result on screen with Compose test finders. It covers
 * install and opening a tool, uninstall with its files, permission requests through the activity,
 * a plugin video feed with caching and pause, a playback notification whose action reaches the
 * plugin, and PluginManager's rules for host, same id and version order. Where the system would
 * act (decoder, display, service start), a test does that step by hand through Robolectric
 * shadows.
 */
package com.quaviro.toolbox.plugin

import android.content.Context
import android.Manifest
import android.app.Notification
import android.content.Intent
import android.graphics.SurfaceTexture
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.content.pm.PackageManager
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.quaviro.toolbox.MainActivity
import com.quaviro.toolbox.TestStores
import com.quaviro.toolbox.waitForText
import kotlinx.coroutines.test.StandardTestDispatcher
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaPlayer
import com.quaviro.stubs.web.WebStandIn
import com.quaviro.stubs.web.WebStandInRule
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w392dp-h850dp-xhdpi")
class ExternalPluginTest {
    @get:Rule val web = WebStandInRule()
    /**
     * Empty rule: activities are launched by view through ActivityScenario, not by the rule.
     */
    @get:Rule val compose = createEmptyComposeRule(StandardTestDispatcher())
    private val app get() = ApplicationProvider.getApplicationContext<Context>()

    /** An outside VIEW intent hands MainActivity the file, as a file manager would. */
    private fun view(uri: android.net.Uri): ActivityScenario<MainActivity> {
        TestStores.reset()
        // Written with commit, which is synchronous, so the flag is stored before the activity
        // starts.
        app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit().putBoolean("onboarding_accepted", true).commit()
        return ActivityScenario.launch(Intent(app, MainActivity::class.java).setAction(Intent.ACTION_VIEW).setData(uri))
    }

    @Test
    fun viewIntentInstallsExternalPluginAndItsToolOpens() {
        // buildHd writes an archive for the named plugin class into cacheDir and gives its URI.
        view(buildHd(app.cacheDir, ExtNotesV1::class.java.name))
        // The install message confirms the archive was read and installed.
        compose.waitForText("已安装插件「外部便签」v1.0")
        compose.onNodeWithText("外部便签 · v1.0").assertExists()
        // Opens the plugin's tool from its entry.
        compose.onNodeWithText("外部便签本").performClick()
        compose.waitForText("便签内容")
    }

    @Test
    fun uninstallRemovesEntryFileAndData() {
        view(buildHd(app.cacheDir, ExtNotesV1::class.java.name))
        compose.waitForText("已安装插件「外部便签」v1.0")
        // A file in the plugin's data folder, so uninstall's removal of that folder can be
        // checked.
        val data = File(PluginManager.dataDir(app, EXT_ID), "notes.txt").apply { writeText("x") }
        // Taken before uninstall, since the entry is gone afterwards.
        val file = PluginManager.installed().single { it.plugin.id == EXT_ID }.file!!
        // The details button inside the tool's own row, not another entry's.
        compose.onNode(hasContentDescription("详情") and hasParent(hasText("外部便签本"))).performClick()
        // The details screen shows the plugin id.
        compose.waitForText(EXT_ID)
        compose.onNodeWithText("卸载").performClick()
        compose.waitForText("已卸载插件「外部便签」")
        compose.onNodeWithText("已安装 · 1").assertExists()
        compose.onNodeWithText("外部便签本").assertDoesNotExist()
        // Both the archive and the plugin's data folder are deleted.
        assertFalse(file.exists() || data.parentFile!!.exists())
    }

    @Test
    fun permissionRequestGoesThroughTheActivityAndUndeclaredIsDenied() {
        val scenario = view(buildHd(app.cacheDir, ExtNotesV1::class.java.name))
        compose.waitForText("外部便签本")
        compose.onNodeWithText("外部便签本").performClick()
        // The tool asks for permissions; only the ones it declared go to the system.
        compose.onNodeWithText("申请权限").performClick()
        scenario.onActivity { activity ->
            val asked = shadowOf(activity).lastRequestedPermission
            // Only the declared permission reaches the system; a result for another code is not the broker's.
            assertEquals(listOf(Manifest.permission.RECORD_AUDIO), asked.requestedPermissions.toList())
            // A result for another request code is ignored, so the granted result that follows is
            // the one the tool sees.
            activity.onRequestPermissionsResult(asked.requestCode + 1, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        }
        // CAMERA, never declared, comes back false without the system being asked.
        compose.waitForText("CAMERA=false, RECORD_AUDIO=true")
    }

    @Test
    fun videoFeedCachesTheClipAndPlaysUntilTapped() {
        val players = mutableListOf<ShadowMediaPlayer>()
        // The decoder's part: Robolectric's MediaPlayer prepares any source it is handed.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(5_000, 0) }
        // Collects every player's shadow so their states can be checked.
        ShadowMediaPlayer.setCreateListener { _, shadow -> players += shadow }
        val scenario = view(buildHd(app.cacheDir, ExtMediaPlugin::class.java.name))
        compose.waitForText("短视频")
        compose.onNodeWithText("短视频").performClick()
        compose.waitForIdle()
        // The display's part: hand the page's TextureView a texture, as the first hardware frame does.
        scenario.onActivity { a ->
            fun find(v: View): TextureView? = v as? TextureView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
            // Without a surface the page has nowhere to show the clip.
            find(a.window.decorView)!!.surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(0), 392, 850)
        }
        // Playback begins only after the texture is available.
        compose.waitUntil(10_000) { players.any { it.state == ShadowMediaPlayer.State.STARTED } }
        assertEquals("page:c1", ExtFeedTool.pages.first())
        val cache = PluginVideoCache.cacheDir(PluginManager.dataDir(app, "test.ext.media"))
        // Waits until one cached file reaches 300 000 bytes.
        compose.waitUntil(10_000) { cache.listFiles()!!.any { it.length() == 300_000L } }
        // The clip came from the web, recorded in WebStandIn.requests.
        assertTrue("GET dl.example/files/sample.bin" in WebStandIn.requests)

        // A tap on the page pauses: the resume button appears and the last player is PAUSED.
        compose.onRoot().performClick()
        compose.onNodeWithContentDescription("继续播放").assertExists()
        assertEquals(ShadowMediaPlayer.State.PAUSED, players.last().state)
    }

    @Test
    fun playbackNotificationForwardsItsActionToThePlugin() {
        // Granted so the service can post its foreground notification.
        shadowOf(app as android.app.Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        view(buildHd(app.cacheDir, ExtMediaPlugin::class.java.name))
        compose.waitForText("听歌")
        compose.onNodeWithText("听歌").performClick()
        // The system's part: start the service that the app asked for.
        var started: Intent? = null
        compose.waitUntil(5_000) {
            // Drains the started-service queue until the plugin playback service turns up, since
            // other services may come first.
            started = generateSequence { shadowOf(app as android.app.Application).nextStartedService }
                .firstOrNull { it.component?.className == PluginPlaybackService::class.java.name }
            started != null
        }
        // Runs the service by hand with the intent the app sent, as the system would.
        val service = Robolectric.buildService(PluginPlaybackService::class.java, started).create().startCommand(0, 1).get()
        val notification = shadowOf(service).lastForegroundNotification
        // The notification title shows the plugin's current item.
        assertEquals("第 1 首", notification.extras.getString(Notification.EXTRA_TITLE))
        val next = notification.actions.single()
        assertEquals("下一首", next.title)
        // The action's PendingIntent intent is delivered as a second start, as a notification tap
        // would.
        Robolectric.buildService(PluginPlaybackService::class.java, shadowOf(next.actionIntent).savedIntent).startCommand(0, 2)
        // The plugin's label shows it got the next action.
        compose.waitUntil(5_000) { ExtPlayerTool.label?.text == "动作 next" }
    }

    @Test
    fun newerVersionReplacesAndOlderAsksFirst() {
        PluginManager.init(app)
        // v1 installed directly, without the UI.
        PluginManager.install(app, buildHd(app.cacheDir, ExtNotesV1::class.java.name), "notes.hd").getOrThrow()
        val scenario = view(buildHd(app.cacheDir, ExtNotesV2::class.java.name))
        // A newer version replaces the old one without asking.
        compose.waitForText("已把「外部便签」从 v1.0 更新到 v2.0")
        compose.onNodeWithText("已安装 · 2").assertExists()
        // Closed so the next view launches a fresh activity.
        scenario.close()

        view(buildHd(app.cacheDir, ExtNotesV1::class.java.name))
        // An older file asks before installing.
        compose.waitForText("「外部便签」已安装 v2.0，所选文件是较旧的 v1.0。仍要安装吗？")
        compose.onNodeWithText("仍要安装").performClick()
        // After confirming, the older file replaces the newer one.
        compose.waitForText("已把「外部便签」从 v2.0 更新到 v1.0")
        // Read anew (Robolectric keeps the first parse of the installed path): one entry, the older version.
        forgetParsedArchives()
        PluginManager.init(app)
        // One entry for the id, at version 1.0.
        assertEquals(listOf("1.0"), PluginManager.installed().filter { it.plugin.id == EXT_ID }.map { it.plugin.version })
    }

    @Test
    fun installRulesHostCheckSameIdAndVersionOrder() {
        PluginManager.init(app)
        val wrongHost = PluginManager.install(app, buildHd(app.cacheDir, ExtNotesV1::class.java.name, host = "org.other"), "notes.hd")
        // An archive built for another host is refused with this message.
        assertEquals("不是会点工具箱的插件（缺少插件标识）", wrongHost.exceptionOrNull()?.message)
        PluginManager.install(app, buildHd(app.cacheDir, ExtNotesV2::class.java.name), "notes.hd").getOrThrow()
        val older = PluginManager.install(app, buildHd(app.cacheDir, ExtNotesV1::class.java.name), "notes.hd").getOrThrow()
        // An older version is not installed; install returns Downgrade with the names and both
        // versions.
        assertEquals(InstallOutcome.Downgrade("外部便签", "1.0", "2.0"), older)
        // A stray second file of the same plugin: the newest file wins and the id lists once.
        File(buildHd(app.cacheDir, ExtNotesV1::class.java.name).path!!).copyTo(File(PluginManager.pluginsDir(app), "notes.hd"))
        PluginManager.init(app)
        // init lists the id once, at the version of the newest file.
        assertEquals(listOf("1.0"), PluginManager.installed().filter { it.plugin.id == EXT_ID }.map { it.plugin.version })

        val v = PluginManager::compareVersions
        // A leading v is ignored and parts compare as numbers, so 10 beats 9.
        assertTrue(v("v1.10", "1.9") > 0)
        // A trailing .0 changes nothing.
        assertEquals(0, v("1.0", "1.0.0"))
        // With equal numbers, beta ranks above Alpha.
        assertTrue(v("1.0-beta", "1.0-Alpha") > 0)
        // The underscore does not join 2 and 0 into 20, so 2_0 ranks below 10.
        assertTrue(v("2_0", "10") < 0)
    }
}
