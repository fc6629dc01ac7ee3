/*
 * Exercises the image tools end to end and through their helpers. Screen tests open a tool, answer
 * the image picker with a generated bitmap, press the action, wait for the saved message and then
 * decode what captureSaves caught. Helper tests call StackBlur, countTiles, clampOffset and encode
 * directly with the same synthetic images. halves, blocks and noise build inputs whose expected
 * output is known pixel by pixel: a sharp seam, nine grey levels in reading order, and fixed
 * random colours.
 */
package com.quaviro.toolbox.ui.screens

import android.graphics.Bitmap
import android.graphics.Color
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTextInput
import com.quaviro.toolbox.data.media.StackBlur
import com.quaviro.toolbox.ui.screens.gridcut.clampOffset
import com.quaviro.toolbox.ui.screens.gridcut.countTiles
import com.quaviro.toolbox.ui.screens.imagecompress.CompressMode
import com.quaviro.toolbox.ui.screens.imagecompress.OutputFormat
import com.quaviro.toolbox.ui.screens.imagecompress.encode
import com.quaviro.toolbox.ui.screens.media.answerPicker
import com.quaviro.toolbox.ui.screens.media.bitmap
import com.quaviro.toolbox.ui.screens.media.captureSaves
import com.quaviro.toolbox.ui.screens.media.ToolTest
import com.quaviro.toolbox.ui.screens.media.openTool
import com.quaviro.toolbox.ui.screens.media.solid
import com.quaviro.toolbox.ui.screens.media.waitForText
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.ByteArrayOutputStream
import kotlin.random.Random

class ImageToolsTest : ToolTest() {

    /** Left half black, right half white. */
    private fun halves(w: Int, h: Int) = solid(w, h, Color.BLACK).apply {
        // For w = 80, columns 40 to 79 turn white, so the seam lies between columns 39 and 40.
        for (x in w / 2 until w) for (y in 0 until h) setPixel(x, y, Color.WHITE)
    }

    /** Nine blocks in a 3×3 grid, block i in grey level 20 × i. */
    private fun blocks(edge: Int) = solid(edge, edge, 0).apply {
        val b = edge / 3
        // The block index is row × 3 + column. With edge 300, b = 100 and pixel (250, 150) lies in
        // block 5, grey 100; the last block is grey 160.
        for (x in 0 until edge) for (y in 0 until edge) { val g = 20 * ((y / b) * 3 + x / b); setPixel(x, y, Color.rgb(g, g, g)) }
    }

    @Test
    fun gaussianBlurExportsTheBlurredImageAtFullSize() {
        // The capture slot is set up before the tool runs and read only after the save message
        // appears.
        val saved = captureSaves(app).single()
        compose.openTool("gaussian-blur")
        compose.onNodeWithText("选择图片").performClick()
        compose.answerPicker(halves(80, 40))
        compose.waitForText("pick.png")
        compose.onNodeWithText("导出").performScrollTo().performClick()
        compose.waitForText("已保存到会点工具箱/高斯模糊")
        val out = saved.bitmap()
        assertEquals(80 to 40, out.width to out.height)
        // Pixel (40, 20) is the first white column at mid-height, so a blur must pull it into the
        // grey range.
        val edge = Color.red(out.getPixel(40, 20))
        assertTrue("edge grey $edge", edge in 40..215)
    }

    @Test
    fun stackBlurKeepsFlatAreasAndEdgesAndMapsStrength() {
        // radiusOf clamps at both ends: strength 0 still gives radius 1, and anything above 100
        // gives the same 50 as 100.
        assertEquals(1, StackBlur.radiusOf(0))
        assertEquals(50, StackBlur.radiusOf(100))
        assertEquals(50, StackBlur.radiusOf(250))
        val src = halves(40, 10)
        // Radius 0 must hand back the very same bitmap, not a copy.
        assertSame(src, StackBlur.blur(src, 0))
        val out = StackBlur.blur(src, 3)
        // Edge pixels clamp to themselves: the far columns stay pure, the seam turns grey.
        assertEquals(Color.BLACK, out.getPixel(0, 5))
        assertEquals(Color.WHITE, out.getPixel(39, 0))
        // Column 19 is the last black column, one pixel from the seam, so radius 3 mixes white
        // into it.
        assertTrue(Color.red(out.getPixel(19, 5)) in 1..254)
    }

    @Test
    fun gridCutSavesNineTilesInReadingOrder() {
        val saves = captureSaves(app, 9)
        compose.openTool("grid-cut")
        compose.onNodeWithText("选择图片").performClick()
        compose.answerPicker(blocks(300))
        compose.waitForText("300 × 300 px", substring = true)
        compose.onNodeWithText("切成九张并保存").performScrollTo().performClick()
        compose.waitForText("已保存 9 张到会点工具箱/九宫格切图")
        saves.forEachIndexed { i, s ->
            val tile = s.bitmap()
            assertEquals(100, tile.width)
            // Each tile is 100 px wide and its centre (50, 50) sits inside block i. Grey 20 × i
            // therefore confirms that save i is block i in reading order.
            assertEquals(20 * i, Color.red(tile.getPixel(50, 50)))
        }
    }

    @Test
    fun gridTileGeometryFollowsZoomAndPan() {
        val bmp = blocks(600)
        val box = mutableStateOf(IntSize(300, 300))
        // At zoom 2 the 300 px box shows 300 source pixels: the middle block fills the centre tile.
        val saves = captureSaves(app, 9)
        assertEquals(9, countTiles(bmp, app, box, mutableStateOf(2f), mutableStateOf(Offset.Zero)))
        assertEquals(20 * 4, Color.red(saves[4].bitmap().getPixel(50, 50)))
        assertEquals(100, saves[0].bitmap().width)
        // Pan is limited to half the overflow: 600 × 0.5 × 2 − 300 = 300, so ±150.
        val bitmapState = mutableStateOf<Bitmap?>(bmp)
        assertEquals(Offset(150f, -150f), clampOffset(bitmapState, box, Offset(999f, -999f), 2f))
        // At zoom 1 the overflow is 600 × 0.5 × 1 − 300 = 0, so any pan collapses to zero.
        assertEquals(Offset.Zero, clampOffset(bitmapState, box, Offset(40f, 40f), 1f))
        // A crop under nine pixels cannot be cut.
        assertEquals(0, countTiles(solid(6, 6, Color.RED), app, box, mutableStateOf(1f), mutableStateOf(Offset.Zero)))
    }

    /**
     * Each pixel's Random is seeded by its index, so the image is the same on every run; or-ing
     * 0xFF shl 24 makes every pixel opaque.
     */
    private fun noise(edge: Int) = Bitmap.createBitmap(IntArray(edge * edge) { Random(it).nextInt() or (0xFF shl 24) }, edge, edge, Bitmap.Config.ARGB_8888)

    @Test
    fun imageCompressToTargetSizeShowsTheEstimateAndSavesWithinIt() {
        val saved = captureSaves(app).single()
        compose.openTool("image-compress")
        compose.onNodeWithText("目标大小").performClick()
        // The value 20 is read as KiB: the saved file is checked against 20 × 1024 bytes.
        compose.onNode(hasSetTextAction()).performTextReplacement("20")
        compose.onNodeWithText("选择图片").performClick()
        compose.answerPicker(noise(120))
        compose.waitForText("预计大小", substring = true)
        compose.onNodeWithText("压缩并保存").performScrollTo().performClick()
        compose.waitForText("已保存到会点工具箱/图片压缩", substring = true)
        assertTrue("${saved.size()}", saved.size() in 1..20 * 1024)
        // The width stays at 120, so the target was met without scaling.
        assertEquals(120, saved.bitmap().width)
    }

    @Test
    fun sizeSearchTakesTheHighestQualityThatFits() {
        val src = noise(120)
        fun jpeg(q: Int) = ByteArrayOutputStream().also { src.compress(Bitmap.CompressFormat.JPEG, q, it) }.size()
        // The target is exactly the byte size of a quality-60 JPEG of the same image.
        val target = jpeg(60).toLong()
        val r = encode(src, CompressMode.SIZE, 0, 0, target, OutputFormat.PNG)
        assertTrue(r.bytes.size <= target)
        // This checks for the highest fitting quality: either quality 100 fits, or one step more
        // would exceed the target.
        assertTrue(r.quality == 100 || jpeg(r.quality + 1) > target)
        // Nothing fits a 1-byte target: the lowest quality is taken.
        assertEquals(5, encode(src, CompressMode.SIZE, 0, 0, 1, OutputFormat.JPEG).quality)
        // SCALE at 25 shrinks 120 px to 120 × 25 / 100 = 30 px.
        val scaled = encode(src, CompressMode.SCALE, 0, 25, 0, OutputFormat.PNG)
        assertEquals(30, scaled.scaled!!.width)
    }

    @Test
    fun solidColorRefusesBadValueThenSavesThePlainImage() {
        val saved = captureSaves(app).single()
        compose.openTool("solid-color")
        val fields = compose.onAllNodes(hasSetTextAction())
        // GG is not hex, so generating must stop with the format message.
        fields[0].performTextReplacement("#12GG56")
        compose.onNodeWithText("生成并保存").performScrollTo().performClick()
        compose.waitForText("颜色值格式不正确")
        fields[0].performTextReplacement("#336699")
        fields[1].performTextReplacement("40")
        fields[2].performTextReplacement("30")
        compose.onNodeWithText("生成并保存").performScrollTo().performClick()
        compose.waitForText("已保存到会点工具箱/纯色图制作")
        val out = saved.bitmap()
        assertEquals(40 to 30, out.width to out.height)
        // 0xFF336699 is a Long literal; toInt gives the opaque ARGB Int that getPixel returns.
        assertEquals(0xFF336699.toInt(), out.getPixel(20, 15))
    }

    @Test
    fun qrCodeGeneratedAndSavedDecodesBackToTheText() {
        val saved = captureSaves(app).single()
        compose.openTool("qr-code")
        // The exact text matches two nodes and the second one is pressed; with the field still
        // empty, the tool must ask for content.
        compose.onAllNodesWithTextExact("生成")[1].performClick()
        compose.waitForText("请输入要生成的内容")
        compose.onNode(hasSetTextAction()).performTextInput("https://example.org/二维码?id=42")
        compose.onAllNodesWithTextExact("生成")[1].performClick()
        compose.waitForText("已生成")
        compose.onNodeWithText("保存").performClick()
        compose.waitForText("已保存到会点工具箱/二维码工具")
        compose.onNodeWithText("识别").performClick()
        compose.onNodeWithText("选择图片识别").performClick()
        // The saved image is scanned back, so the text, including its non-ASCII characters, must
        // survive the round trip.
        compose.answerPicker(saved.bitmap())
        compose.waitForText("https://example.org/二维码?id=42")
        compose.onNodeWithText("选择图片识别").performClick()
        // A plain white image holds no code, so the scan reports that none was found.
        compose.answerPicker(solid(64, 64, Color.WHITE), "blank.png")
        compose.waitForText("未识别到二维码")
    }

    /**
     * Exact matching keeps longer labels that contain the same text out of the node list.
     */
    private fun androidx.compose.ui.test.junit4.ComposeTestRule.onAllNodesWithTextExact(text: String) =
        onAllNodes(androidx.compose.ui.test.hasText(text, substring = false))
}
