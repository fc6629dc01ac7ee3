/*
 * Opens device-facing tools through openTool on a w392dp-h850dp xhdpi window. Each test feeds the
 * tool platform state through Robolectric shadows: a loopback server socket, granted permissions,
 * battery values and a sticky broadcast, build tags, or installed packages backed by files in the
 * cache directory. State that a screen reads when it opens is set before openTool. Battery
 * capacity is also changed mid-test to check that the screen refreshes. The app-manager test
 * follows one APK from the list through extraction to a share chooser, checking the saved file's
 * size and the content URI handed out.
 */
package com.quaviro.toolbox.ui.screens

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.BatteryManager
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.quaviro.toolbox.ToolTestBase
import com.quaviro.toolbox.data.AppPaths
import com.quaviro.toolbox.openTool
import com.quaviro.toolbox.waitForText
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast

/** Website ping, device and screen info, system monitor, environment check and app manager, opened from MainActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w392dp-h850dp-xhdpi")
class DeviceToolsTest : ToolTestBase() {

    @Test
    fun websitePingRejectsAnEmptyEntryAndTimesALoopbackHost() {
        // Port 0 lets the OS choose a free loopback port. The test never calls accept, and use
        // closes the socket after the screen closes.
        ServerSocket(0, 50, InetAddress.getLoopbackAddress()).use { server ->
            openTool("website-ping").use {
                // Pressing start while the field is still empty must end in the failure message
                // before any host is entered.
                compose.onNodeWithText("开始测速").performClick()
                compose.waitForText("测速失败")
                compose.onNode(hasSetTextAction()).performTextInput("http://127.0.0.1:${server.localPort}/index.html")
                compose.onNodeWithText("开始测速").performClick()
                // The leading space keeps the match to a timing such as "3 ms", not to any word
                // that merely ends in ms.
                compose.waitForText(" ms", substring = true)
                compose.onNodeWithText("IP 地址").assertExists()
                // This is an exact text match, so the full URL in the input field is not counted,
                // and two other nodes must show the bare address.
                assertEquals(2, compose.onAllNodesWithText("127.0.0.1").fetchSemanticsNodes().size)
            }
        }
    }

    @Test
    fun deviceInfoOpensACategoryAndAsksForGatedOnes() {
        openTool("device-info").use { scenario ->
            compose.waitForText("基本信息")
            compose.onNodeWithText("基本信息").performClick()
            compose.onNodeWithText("型号").assertExists()
            compose.onNodeWithText("连接信息").performClick()
            // A gated category shows the permission note in place of its values until access is
            // granted.
            compose.onNodeWithText("需要授权后才能读取").assertExists()
            compose.onNodeWithText("授权").performClick()
            // The permissions are granted in the shadow first, so that when the screen checks them
            // again after the result callback they read as granted.
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION)
            scenario.onActivity { a ->
                val req = shadowOf(a).lastRequestedPermission
                // Robolectric does not answer the request itself, so the last request is replayed
                // into onRequestPermissionsResult. A fresh IntArray is all zeros, which is
                // PERMISSION_GRANTED for every requested permission.
                a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, IntArray(req.requestedPermissions.size))
            }
            // The note disappears once the screen reloads the category with the permissions in
            // place.
            compose.waitUntil(5_000) { compose.onAllNodesWithText("需要授权后才能读取").fetchSemanticsNodes().isEmpty() }
        }
    }

    @Test
    fun screenInfoShowsSizeAndDensity() {
        openTool("screen-info").use {
            compose.waitForText("屏幕尺寸")
            // The xhdpi qualifier in @Config sets the density bucket. A substring match on xhdpi
            // would also hit xxhdpi, hence the check that follows.
            compose.onAllNodesWithText("xhdpi", substring = true)[0].assertExists()
            assertTrue(compose.onAllNodesWithText("xxhdpi", substring = true).fetchSemanticsNodes().isEmpty())
        }
    }

    @Test
    fun systemMonitorPagesToBatteryAndUpdatesWhileOpen() {
        val battery = shadowOf(app.getSystemService(Context.BATTERY_SERVICE) as BatteryManager)
        // Capacity comes from the BatteryManager property, while voltage and status come from the
        // broadcast below.
        battery.setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 76)
        // The broadcast is sticky, so a receiver registered later, when the monitor opens, still
        // gets the last battery state.
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_VOLTAGE, 4012)
            .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING))
        openTool("system-monitor").use {
            compose.waitForText("核心数")
            compose.onNodeWithText("电池").performClick()
            compose.waitForText("76%")
            compose.onNodeWithText("4012 mV").assertExists()
            compose.onNodeWithText("充电中").assertExists()
            // No new broadcast is sent, so 77% can only appear if the screen reads the capacity
            // again while it stays open.
            battery.setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 77)
            compose.waitForText("77%")
        }
    }

    @Test
    fun momoIsCleanUntilTestKeysAndARootManagerShow() {
        // The first opening runs with the default build tags and no flagged package, and it must
        // report a normal environment.
        openTool("momo").use { compose.waitForText("环境正常") }
        // Both changes are made between the two openings so that the second screen's check sees
        // them. Each finding is then asserted as its own text node.
        ShadowBuild.setTags("release-keys,test-keys")
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.topjohnwu.magisk" })
        openTool("momo").use {
            compose.waitForText("检测到异常环境")
            compose.onNodeWithText("· 系统构建 tags 含 test-keys").assertExists()
            compose.onNodeWithText("检测到 Magisk (com.topjohnwu.magisk)").assertExists()
        }
    }

    /**
     * Writes a zero-filled file of the given size as the package's source APK and registers the
     * package. The size also forms the version name, so 3000 gives 1.3000, which reappears in the
     * saved file name. system sets FLAG_SYSTEM.
     */
    private fun install(pkg: String, label: String, bytes: Int, updated: Long, system: Boolean = false) {
        val apk = File(app.cacheDir, "$pkg.apk").apply { writeBytes(ByteArray(bytes)) }
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = pkg; versionName = "1.$bytes"; lastUpdateTime = updated
            applicationInfo = ApplicationInfo().apply {
                packageName = pkg; nonLocalizedLabel = label; sourceDir = apk.path
                flags = if (system) ApplicationInfo.FLAG_SYSTEM else 0
            }
        })
    }

    @Test
    fun appManagerFiltersSortsSavesAndSharesAnApk() {
        // Registers an external storage directory with Robolectric before anything is saved.
        ShadowEnvironment.addExternalDir("sdcard")
        install("org.example.alpha", "Alpha", 3000, 1L)
        install("org.example.beta", "Beta", 9000, 2L)
        install("org.example.core", "Core", 5000, 3L, system = true)
        openTool("app-manager").use {
            compose.waitForText("Alpha")
            // Core carries FLAG_SYSTEM and is not listed under the default filter.
            assertTrue(compose.onAllNodesWithText("Core").fetchSemanticsNodes().isEmpty())
            compose.onNodeWithText("系统").performClick()
            compose.onNodeWithText("大小").performClick()
            // Sorting by size puts Beta (9000 bytes) over Core (5000) over Alpha (3000), so their
            // top edges must already be in ascending order.
            val order = listOf("Beta", "Core", "Alpha").map { compose.onNodeWithText(it).fetchSemanticsNode().boundsInRoot.top }
            assertEquals(order.sorted(), order)
            compose.onNode(hasSetTextAction()).performTextInput("zzz")
            compose.waitForText("共 0 个应用")
            // performTextInput appends, so the field is cleared before the second query.
            compose.onNode(hasSetTextAction()).performTextClearance()
            compose.onNode(hasSetTextAction()).performTextInput("alp")
            // The query alp matches only the Alpha entry, because neither Beta nor Core has it in
            // its label or package name.
            compose.waitForText("共 1 个应用")
            compose.onNodeWithText("Alpha").performClick()
            compose.onNodeWithText("提取安装包").performClick()
            // The saved name joins the label and the version with an underscore: Alpha and 1.3000.
            val saved = File(AppPaths.apkDir, "Alpha_1.3000.apk")
            // Extraction finishes after the click returns, so the test waits for the toast naming
            // the absolute path instead of checking the file at once.
            compose.waitUntil(10_000) { ShadowToast.getTextOfLatestToast() == "已保存到 ${saved.absolutePath}" }
            // 3000 bytes is exactly what install wrote, so the whole APK was copied.
            assertEquals(3000L, saved.length())
            compose.onNodeWithText("分享").performClick()
            // peekNextStartedActivity only looks, which leaves the chooser for nextStartedActivity
            // below to take.
            compose.waitUntil(10_000) { shadowOf(app).peekNextStartedActivity() != null }
            shadowOf(app).nextStartedActivity.let { chooser ->
                assertEquals(Intent.ACTION_CHOOSER, chooser.action)
                // The chooser wraps the send intent, and the send intent's stream extra holds the
                // content URI from the app's file provider.
                val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
                val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, android.net.Uri::class.java)!!
                assertEquals("com.quaviro.toolbox.fileprovider /external/会点工具箱/安装包/Alpha_1.3000.apk", "${uri.authority} ${uri.path}")
            }
        }
    }
}
