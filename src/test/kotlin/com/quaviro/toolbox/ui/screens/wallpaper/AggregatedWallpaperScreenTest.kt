/*
 * Checks the aggregated-wallpaper tool through WebToolRule, and checks WallpaperApi's rules for
 * each source by direct calls inside runBlocking. The UI test sets a home wallpaper, switches
 * source and category, searches once with no result and once with a hit, then opens a preview and
 * saves it. WallpaperStandIn.home records the wallpaper that was set, and the saved file is
 * decoded from AppPaths.wallpaperDir. The rule tests fix, source key by source key, the ordering,
 * paging through hasMore, how fullUrl and the other fields are filled, and what an empty or
 * failing answer looks like.
 */
package com.quaviro.toolbox.ui.screens.wallpaper

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.quaviro.stubs.host.WallpaperStandIn
import com.quaviro.toolbox.data.AppPaths
import com.quaviro.toolbox.data.wallpaper.WallpaperApi
import com.quaviro.toolbox.data.wallpaper.WallpaperItem
import com.quaviro.toolbox.data.wallpaper.WallpaperPage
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

/** aggregated-wallpaper through ToolRoutes.Host with the wallpaper sources' stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
class AggregatedWallpaperScreenTest {
    @get:Rule val tool = WebToolRule()
    private val compose get() = tool.compose

    @Test
    fun browsesSetsSearchesPreviewsAndSaves() {
        // Cleared first, so the width check below can only pass if this test set the wallpaper.
        WallpaperStandIn.home = null
        tool.open("aggregated-wallpaper")
        tool.waitFor("秋日林道")
        // Taps the first card's 设为壁纸 button.
        compose.onAllNodesWithText("设为壁纸")[0].performClick()
        compose.waitUntil(10_000) { ShadowToast.getTextOfLatestToast() == "已设为桌面壁纸" }
        assertEquals(90, WallpaperStandIn.home?.width)
        tool.click("Arst壁纸")
        tool.waitFor("流动色块")
        tool.waitFor("Nature")
        tool.click("Nature")
        tool.waitFor("雪山湖泊")
        // A keyword with no match shows the empty message; the field's text is then replaced
        // rather than appended to.
        compose.onNode(hasSetTextAction()).performTextInput("xyz")
        tool.click("搜索")
        tool.waitFor("没有找到壁纸")
        compose.onNode(hasSetTextAction()).performTextReplacement("霓虹")
        tool.click("搜索")
        tool.waitFor("霓虹线条")
        tool.click("霓虹线条")
        // More than one node described by the title means the preview has opened beside the grid's
        // card.
        compose.waitUntil(10_000) { compose.onAllNodes(androidx.compose.ui.test.hasContentDescription("霓虹线条")).fetchSemanticsNodes().size > 1 }
        compose.onNodeWithText("保存").performClick()
        compose.waitUntil(10_000) { ShadowToast.getTextOfLatestToast()?.startsWith("已保存到会点工具箱/壁纸/桌面壁纸_") == true }
        // The file name is whatever follows the toast's last slash, and it is looked up in
        // AppPaths.wallpaperDir.
        val name = ShadowToast.getTextOfLatestToast().substringAfterLast('/')
        assertEquals(90, android.graphics.BitmapFactory.decodeFile(java.io.File(AppPaths.wallpaperDir, name).path).width)
    }

    @Test
    fun wallArtsRules() = runBlocking {
        // wallarts' Abstract category gives three items on a single final page, each with a
        // fullUrl on the images host.
        val abstract = WallpaperApi.list("wallarts", 1, "Abstract")
        assertEquals(listOf("流动色块", "几何山峦", "霓虹线条"), abstract.items.map { it.title })
        assertEquals(false, abstract.hasMore)
        assertEquals("https://images.wallarts.in/w1.png", abstract.items[0].fullUrl)
        // Search trims the keyword; an unavailable source answers an empty, final page.
        assertEquals(listOf("w3"), WallpaperApi.search("  霓虹 ", 1).items.map { it.id })
        assertTrue(WallpaperApi.list("memory", 1).items.isEmpty())
        // The category list keeps this order.
        assertEquals(listOf("Abstract", "Nature", "Anime"), WallpaperApi.categories("wallarts"))
    }

    @Test
    fun scraftRules() = runBlocking {
        // Best rated first; the description is the title, the author the category.
        val rated = WallpaperApi.list("scraft", 1)
        assertEquals(listOf("秋日林道", "海边灯塔", "星夜山脊"), rated.items.map { it.title })
        assertEquals("lin", rated.items[0].category)
        assertEquals(false, rated.hasMore)
        // Without an adapted size the original is the full picture.
        assertEquals("https://images.wallpaperscraft.com/image/single/51003_original.png", rated.items[2].fullUrl)
        // date ordering puts 51003 first, whereas the default rated order puts it last.
        assertEquals("51003", WallpaperApi.list("scraft", 1, "date").items[0].id)
        // An unsupported ordering makes the call throw with this message instead of returning an
        // empty page.
        assertEquals("Scraft 请求失败", runCatching { WallpaperApi.list("scraft", 1, "downloads") }.exceptionOrNull()?.message)
    }

    @Test
    fun bingRules() = runBlocking {
        val latest = WallpaperApi.list("bing", 1)
        // Page 1 holds ten items with hasMore false, yet page 2 still answers, from the archive.
        assertEquals(10, latest.items.size)
        assertEquals(false, latest.hasMore)
        assertEquals(WallpaperItem("20261216", "bing", "https://s.cn.bing.net/th?id=OHR.20261216_1920x1080.jpg",
            "https://s.cn.bing.net/th?id=OHR.20261216_1920x1080.jpg", "雪后古镇", "江南古镇的雪晨"), latest.items[0])
        // Past the aggregate's last page the archive answers, eight days a page.
        val archive = WallpaperApi.list("bing", 2)
        assertEquals(listOf("20261208", "20261207"), archive.items.map { it.id })
        // Archive items build fullUrl on a different host from page 1's items.
        assertEquals("https://www.bing.com/th?id=OHR.20261207_1920x1080.jpg", archive.items[1].fullUrl)
    }

    @Test
    fun wallspicRules() = runBlocking {
        val first = WallpaperApi.list("wallspic", 1)
        assertEquals(listOf("城市夜景", "樱花小径", "沙漠公路", "林间湖泊"), first.items.map { it.title })
        // hasMore is true on page 1; page 2 holds one item, and page 3 is an empty final page.
        assertTrue(first.hasMore)
        // The original's address joins the preview's folder with the original's name and size.
        assertEquals("https://img1.wallspic.com/attachments/originals/304/30413-desert-road-1242x2688.jpg", first.items[2].fullUrl)
        assertEquals(listOf("30415"), WallpaperApi.list("wallspic", 2).items.map { it.id })
        assertEquals(WallpaperPage(emptyList(), false), WallpaperApi.list("wallspic", 3))
    }

    @Test
    fun githubRules() = runBlocking {
        // Entries without a url are skipped; no thumbnail shows the original, no author the collection.
        val all = WallpaperApi.list("github", 1)
        assertEquals(listOf("lattice-dawn", "paper-cranes", "tide-pool"), all.items.map { it.id })
        assertEquals("插画", all.items[1].category)
        // This entry has no thumbnail, so thumbnailUrl falls back to fullUrl.
        assertEquals(all.items[2].fullUrl, all.items[2].thumbnailUrl)
        assertEquals(WallpaperPage(emptyList(), false), WallpaperApi.list("github", 2))
    }
}
