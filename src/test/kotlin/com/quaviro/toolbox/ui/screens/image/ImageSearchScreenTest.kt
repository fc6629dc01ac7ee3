package com.quaviro.toolbox.ui.screens.image

import android.app.Application
import android.content.ContentUris
import android.os.Looper
import android.provider.MediaStore
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.quaviro.stubs.web.WebStandIn
import com.quaviro.toolbox.ui.screens.WebToolRule
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** image-search through ToolRoutes.Host with the picture search stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
class ImageSearchScreenTest {
    @get:Rule val tool = WebToolRule()
    private val compose get() = tool.compose
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Only loaded pictures carry this description, so a wait on this count also waits for the
     * pictures to load.
     */
    private fun images() = compose.onAllNodesWithContentDescription("图片").fetchSemanticsNodes().size

    @Test
    fun searchesPagesSwitchesSourceAndSaves() {
        tool.open("image-search")
        tool.click("搜索")
        // Searching before any keyword is typed shows this prompt and no result list.
        tool.waitFor("请输入关键词")
        compose.onNode(hasSetTextAction()).performTextInput("小猫")
        tool.click("搜索")
        // 堆糖 pages by 24 from an offset; an empty page ends the paging.
        // A picture is counted once it has loaded.
        compose.waitUntil(10_000) { images() == 24 }
        tool.waitFor("加载更多")
        tool.click("加载更多")
        // Worked: the first page gives 24 pictures and the second adds 16, for 40; the next click
        // gets an empty page, which shows the end line with the total.
        compose.waitUntil(10_000) { images() == 40 }
        tool.click("加载更多")
        tool.waitFor("共 40 张，没有更多了")
        // 4K壁纸 is one page, asked for 108.
        tool.click("4K壁纸")
        // The single-page source shows the end line at once, with its own total of 40.
        tool.waitFor("共 40 张，没有更多了")
        compose.onNode(hasSetTextAction()).performTextReplacement("星空")
        tool.click("搜索")
        tool.waitFor("没有找到图片，换个关键词试试")
    }

    @Test
    fun previewSavesTheOriginalToTheGallery() {
        val stored = ByteArrayOutputStream()
        // The first image inserted into MediaStore (id 1) writes into stored, so the saved bytes
        // can be read back.
        shadowOf(app.contentResolver).registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), stored)
        tool.open("image-search")
        tool.click("Unsplash")
        compose.onNode(hasSetTextAction()).performTextInput("海")
        tool.click("搜索")
        compose.waitUntil(10_000) { images() == 12 }
        compose.onAllNodesWithContentDescription("图片")[0].performClick()
        tool.waitFor("预览")
        tool.click("保存")
        // The main looper is idled inside the wait, so the save's toast is posted before it is
        // read.
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); ShadowToast.getTextOfLatestToast() == "已保存到相册" }
        assertEquals(0x89.toByte(), stored.toByteArray()[0])
        // The last request has full=1, so the saved file came from the full-size fetch and not
        // from the thumbnail.
        assertEquals("GET api.unsplash.com/stub-img/海/1.png?full=1", WebStandIn.requests.last())
    }
}
