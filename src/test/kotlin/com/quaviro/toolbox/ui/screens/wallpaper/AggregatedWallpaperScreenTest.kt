package com.quaviro.toolbox.ui.screens.wallpaper

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.quaviro.toolbox.data.AppPaths
import com.quaviro.toolbox.data.wallpaper.WallpaperApi
import com.quaviro.toolbox.ui.screens.WebToolRule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** aggregated-wallpaper through ToolRoutes.Host with the api.wallarts.in stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
class AggregatedWallpaperScreenTest {
    @get:Rule val tool = WebToolRule()
    private val compose get() = tool.compose

    @Test
    fun browsesSearchesPreviewsAndSaves() {
        tool.open("aggregated-wallpaper")
        // The first source has no stand-in: its own message shows.
        tool.waitFor("Scraft 请求失败")
        tool.click("Arst壁纸")
        tool.waitFor("流动色块")
        tool.waitFor("Nature")
        tool.click("Nature")
        tool.waitFor("雪山湖泊")
        compose.onNode(hasSetTextAction()).performTextInput("霓虹")
        tool.click("搜索")
        tool.waitFor("霓虹线条")
        tool.click("霓虹线条")
        compose.waitUntil(10_000) { compose.onAllNodes(androidx.compose.ui.test.hasContentDescription("霓虹线条")).fetchSemanticsNodes().size > 1 }
        compose.onNodeWithText("保存").performClick()
        compose.waitUntil(10_000) { ShadowToast.getTextOfLatestToast()?.startsWith("已保存到会点工具箱/壁纸/桌面壁纸_") == true }
        val name = ShadowToast.getTextOfLatestToast().substringAfterLast('/')
        assertEquals(90, android.graphics.BitmapFactory.decodeFile(java.io.File(AppPaths.wallpaperDir, name).path).width)
    }

    @Test
    fun wallArtsRules() = runBlocking {
        val abstract = WallpaperApi.list("wallarts", 1, "Abstract")
        assertEquals(listOf("流动色块", "几何山峦", "霓虹线条"), abstract.items.map { it.title })
        assertEquals(false, abstract.hasMore)
        assertEquals("https://images.wallarts.in/w1.png", abstract.items[0].fullUrl)
        // Search trims the keyword; an unavailable source answers an empty, final page.
        assertEquals(listOf("w3"), WallpaperApi.search("  霓虹 ", 1).items.map { it.id })
        assertTrue(WallpaperApi.list("memory", 1).items.isEmpty())
        assertEquals(listOf("Abstract", "Nature", "Anime"), WallpaperApi.categories("wallarts"))
    }
}
