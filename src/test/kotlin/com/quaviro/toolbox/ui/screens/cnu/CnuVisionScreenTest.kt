package com.quaviro.toolbox.ui.screens.cnu

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.quaviro.toolbox.data.download.DownloadStore
import com.quaviro.toolbox.ui.screens.WebToolRule
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast

/** cnu-vision through ToolRoutes.Host with the www.cnu.cc stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
class CnuVisionScreenTest {
    @get:Rule val tool = WebToolRule()
    private val compose get() = tool.compose
    private val app get() = ApplicationProvider.getApplicationContext<Application>()


    @Test
    fun pagesThroughCategoriesAndOpensAWork() {
        tool.open("cnu-vision")
        tool.waitFor("雨后的街角")
        compose.onNodeWithText("海边的早晨").assertExists()
        tool.click("加载更多")
        tool.waitFor("山间小路")
        // The second 加载更多 reaches the end of the list.
        tool.click("加载更多")
        tool.waitFor("没有更多了")
        tool.click("灵感")
        tool.waitFor("纸与光")
        tool.click("精选")
        tool.waitFor("雪后的森林。\n共两张。")
        tool.click("冬日森林")
        tool.waitFor("共 2 张")
        compose.onNodeWithText("北野").assertExists()
    }

    @Test
    fun savesAndSharesAnImage() {
        // tasks outlives a test in the same process, so it is cleared for single() below to see
        // only this save.
        DownloadStore.tasks.clear()
        // Robolectric has no external volume unless given one; Environment reads its first.
        ShadowEnvironment.addExternalDir(File(app.cacheDir, "sdcard").path)
        tool.open("cnu-vision")
        tool.waitFor("雨后的街角")
        tool.click("雨后的街角")
        tool.waitFor("共 2 张")
        // Index 0 taps the first 保存 on the page; the task url asserted below is the image URL with
        // a style suffix.
        compose.onAllNodesWithText("保存")[0].performClick()
        // The toast is posted to the main looper, which the compose clock alone does not run.
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); ShadowToast.getTextOfLatestToast() == "已加入下载" }
        assertEquals("http://imgoss.cnu.cc/3001a.jpg?x-oss-process=style/content", DownloadStore.tasks.single().url)
        compose.onAllNodesWithText("分享")[1].performClick()
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); shadowOf(app).peekNextStartedActivity() != null }
        // The started activity carries the send intent in EXTRA_INTENT, as a chooser does.
        val send = shadowOf(app).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        val file = File(File(app.cacheDir, "share"), uri.lastPathSegment!!)
        // The copy's first byte is 0x89, so image bytes were written, not an empty file.
        assertEquals(0x89.toByte(), file.readBytes()[0])
    }
}
