/*
 * Checks the bead-pattern tool: turning a picture into a palette-coloured grid, editing a cell,
 * saving, exporting PNG and JSON, and importing JSON, plus the BeadEngine and BeadStore rules
 * behind them. Pictures come from halves, a square split into palette colours 1 and 2, and reach
 * the tool through the shared ToolTest helpers that answer the image picker and capture saved
 * images. palette is BeadCatalog's colour set 0, and codes and usage counts are compared against
 * it.
 */
package com.quaviro.toolbox.ui.screens

import android.graphics.Bitmap
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTouchInput
import com.quaviro.toolbox.data.AppPaths
import com.quaviro.toolbox.data.bead.BeadCatalog
import com.quaviro.toolbox.data.bead.BeadEngine
import com.quaviro.toolbox.data.bead.BeadStore
import com.quaviro.toolbox.data.bead.SavedBeadPaper
import com.quaviro.toolbox.ui.screens.media.ToolTest
import com.quaviro.toolbox.ui.screens.media.answerPicker
import com.quaviro.toolbox.ui.screens.media.bitmap
import com.quaviro.toolbox.ui.screens.media.captureSaves
import com.quaviro.toolbox.ui.screens.media.openTool
import com.quaviro.toolbox.ui.screens.media.solid
import com.quaviro.toolbox.ui.screens.media.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.shadows.ShadowEnvironment

class BeadPatternTest : ToolTest() {
    private val palette = BeadCatalog.palette(0)

    /** Left half in palette colour 1, right half in colour 2. */
    private fun halves(edge: Int): Bitmap = solid(edge, edge, palette[2].argb.toInt()).apply {
        // Columns 0 to edge/2 − 1 are repainted, so an even edge splits the pixels evenly: 64
        // gives 32 columns of 64 pixels in each colour.
        for (x in 0 until edge / 2) for (y in 0 until edge) setPixel(x, y, palette[1].argb.toInt())
    }

    @Test
    fun imageBecomesAPaperThatIsEditedSavedAndExported() {
        // One saved image is expected, and capture is set up before the tool opens so the PNG
        // export is caught.
        val saved = captureSaves(app).single()
        compose.openTool("bead-pattern")
        compose.onNodeWithText("从图片生成").performClick()
        compose.answerPicker(halves(96))
        // A 96-pixel picture becomes 96 × 96 = 2304 beads in two colours.
        compose.waitForText("2304 颗 · 2 色")
        // The tap recolours one left-half cell with palette colour 0: the colour count rises to 3
        // and the left colour drops from 1152 to 1151.
        compose.onNodeWithContentDescription("拼豆网格").performTouchInput { click(Offset(width / 96f, height / 96f)) }
        compose.waitForText("2304 颗 · 3 色")
        compose.onNodeWithText("1151").assertExists()
        compose.onNodeWithText("保存").performScrollTo().performClick()
        compose.waitForText("图纸已保存")
        assertEquals(palette[0].code, BeadStore.load(app).single().codes[0])
        compose.onNodeWithText("导出 PNG").performClick()
        compose.waitForText("已保存到会点工具箱/拼豆图纸 · PNG")
        // The exported PNG is wider than the 96-cell grid, so each bead takes more than one pixel.
        assertEquals(true, saved.bitmap().width > 96)
        // Going back returns to the list, which now holds one saved paper.
        compose.activity.onBackPressedDispatcher.onBackPressed()
        compose.waitForText("我的图纸 · 1")
    }

    @Test
    fun jsonExportIsAFileThatImportsBackAsTheSamePaper() {
        // Registers the app's root as external storage so exports under AppPaths can be written;
        // the tool folder is deleted first so only this export is found.
        ShadowEnvironment.addExternalDir(AppPaths.root.path)
        val dir = AppPaths.toolDir("拼豆图纸").apply { deleteRecursively() }
        // An 8 × 8 paper cycling through palette colours 0, 1 and 2 gives 64 beads in 3 colours.
        val paper = SavedBeadPaper("id1", "小图", 1L, 8, 0, List(64) { palette[it % 3].code }, null)
        BeadStore.add(app, paper)
        compose.openTool("bead-pattern")
        compose.onNodeWithText("小图").performClick()
        compose.onNodeWithText("导出 JSON").performScrollTo().performClick()
        compose.waitForText("已保存到会点工具箱/拼豆图纸 · JSON")
        val file = dir.listFiles()!!.single { it.name.endsWith(".json") }
        // The exported file's text equals BeadStore.toJsonText of the stored paper.
        assertEquals(BeadStore.toJsonText(paper), file.readText())
        compose.activity.onBackPressedDispatcher.onBackPressed()
        compose.onNodeWithText("导入 JSON").performClick()
        // Importing the same file adds a second paper rather than replacing the first; both give
        // the same grid size, usage and codes.
        compose.answerPicker(file)
        compose.waitForText("64 颗 · 3 色")
        val papers = BeadStore.load(app)
        assertEquals(2, papers.size)
        val (a, b) = papers.map { it.pattern()!! }
        assertEquals(a.gridSize to a.usage, b.gridSize to b.usage)
        assertEquals(papers[0].codes, papers[1].codes)
    }

    @Test
    fun quantizeMatchesPaletteColoursAndCountsThem() {
        // An immutable square picture is cropped to itself: quantize must leave it to its owner.
        val picture = halves(64).copy(Bitmap.Config.ARGB_8888, false)
        // 16 cells a side from a 64-pixel picture: each half covers 16 × 8 = 128 cells.
        val p = BeadEngine.quantize(picture, 16, palette)
        assertFalse(picture.isRecycled)
        assertEquals(16, p.gridSize)
        assertEquals(listOf(palette[1].code to 128, palette[2].code to 128), p.usage.map { it.first.code to it.second })
        // Row and column 0 sit in the left half and 15, 15 in the right.
        assertEquals(palette[1], p.colors[0][0])
        assertEquals(palette[2], p.colors[15][15])
    }

    @Test
    fun savedPaperRoundTripsThroughJsonAndRejectsBadCodes() {
        val paper = SavedBeadPaper("id1", "t", 1L, 8, 0, List(64) { palette[it % 3].code }, null)
        val back = BeadStore.fromJsonText(BeadStore.toJsonText(paper))!!
        assertEquals(paper, back)
        // 64 codes cycling through three colours give 22 of colour 0 and 21 each of colours 1 and
        // 2.
        assertEquals(listOf(22, 21, 21), back.pattern()!!.usage.map { it.second })
        // pattern() gives null when the codes don't fill gridSize² or a code is unknown, and
        // fromJsonText gives null for an object without fields.
        assertNull(paper.copy(codes = paper.codes.drop(1)).pattern())
        assertNull(paper.copy(codes = listOf("nope") + paper.codes.drop(1)).pattern())
        assertNull(BeadStore.fromJsonText("{}"))
    }
}
