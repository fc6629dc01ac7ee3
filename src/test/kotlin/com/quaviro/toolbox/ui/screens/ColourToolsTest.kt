/*
 * Checks the colour tools: the colour-code converter, the Material 3 tone palettes, the image
 * colour picker, the reference colours and palettes, the image theme colour, the colour wheel and
 * the screenshot frame. UI tests open a tool by id through ToolTest, feed pictures built by solid
 * through the picker helper, and read results from semantics text or the clipboard; pure tests
 * call ColorCode, Md3Tone and extractSwatches directly. clip returns the clipboard's first item as
 * text, or null when there is none, and shown reports whether any node carries the text. The
 * storage test toggles the all-files-access app op to walk both the denied and the granted export.
 */
package com.quaviro.toolbox.ui.screens

import android.app.AppOpsManager
import android.os.Process
import android.content.ClipboardManager
import android.graphics.Color
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import com.quaviro.toolbox.data.color.ColorCode
import com.quaviro.toolbox.data.color.Md3Tone
import com.quaviro.toolbox.data.color.RgbColor
import com.quaviro.toolbox.ui.screens.media.answerPicker
import com.quaviro.toolbox.ui.screens.media.bitmap
import com.quaviro.toolbox.ui.screens.media.captureSaves
import com.quaviro.toolbox.ui.screens.media.ToolTest
import com.quaviro.toolbox.ui.screens.media.openTool
import com.quaviro.toolbox.ui.screens.media.solid
import com.quaviro.toolbox.ui.screens.media.waitForText
import com.quaviro.toolbox.ui.screens.themecolor.extractSwatches
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import androidx.core.graphics.ColorUtils

class ColourToolsTest : ToolTest() {

    private fun clip() = app.getSystemService(ClipboardManager::class.java)!!.primaryClip?.getItemAt(0)?.text?.toString()
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun colorCodeSyncsTheOtherFormatsAndFlagsBadHex() {
        compose.openTool("color-code")
        // Field 0 takes hex and field 2 CMYK, as the inputs below show.
        val fields = compose.onAllNodes(hasSetTextAction())
        fields[0].performTextReplacement("#FF8000")
        assertTrue(shown("rgb(255, 128, 0)"))
        // For #FF8000 the green channel is 128, so magenta is 1 − 128/255 ≈ 49.8% and black is 0%.
        assertTrue(shown("cmyk(0%, 49.8%, 100%, 0%)"))
        // 0, 100, 100, 0 means no cyan with full magenta and yellow, which is pure red.
        fields[2].performTextReplacement("0, 100, 100, 0")
        assertTrue(shown("#FF0000"))
        fields[0].performTextReplacement("#12345G")
        compose.onNodeWithText("无法识别 HEX").assertIsDisplayed()
    }

    @Test
    fun colorCodeRules() {
        // Three-digit hex doubles each digit, so f0a becomes ff00aa, that is 255, 0, 170; five
        // digits give null, as does any RGB channel above 255.
        assertEquals(RgbColor(255, 0, 170), ColorCode.hexToRgb("f0a"))
        assertNull(ColorCode.hexToRgb("#12345"))
        assertNull(ColorCode.parseRgb("256, 0, 0"))
        // Fractions read as percent: 1, 0, 0, 0 is full cyan.
        assertEquals(RgbColor(0, 255, 255), ColorCode.cmykToRgb(ColorCode.parseCmyk("1 0 0 0")!!))
        assertEquals("cmyk(0%, 0%, 0%, 100%)", RgbColor(0, 0, 0).cmyk().text())
        // For 255, 128, 0 the hue is 60 × 128/255 ≈ 30.1°, with full saturation and value.
        assertEquals("hsv(30.1°, 100%, 100%)", RgbColor(255, 128, 0).hsv().text())
        // Saturation and value also accept fractions, so 240, 1, 1 is pure blue; a hue of 400 is
        // out of range and gives null.
        assertEquals(RgbColor(0, 0, 255), ColorCode.hsvToRgb(ColorCode.parseHsv("240, 1, 1")!!))
        assertNull(ColorCode.parseHsv("400, 50, 50"))
    }

    @Test
    fun md3ShowsTheTypedSeedAndHintsOnInvalidHex() {
        compose.openTool("md3-color")
        val field = compose.onAllNodes(hasSetTextAction())[0]
        field.performTextReplacement("#B3261E")
        compose.waitForText("#B3261E")
        // The typed seed shows both in the field and at least once more among the results.
        assertTrue(compose.onAllNodesWithText("#B3261E").fetchSemanticsNodes().size >= 2)
        field.performTextReplacement("#XYZ")
        // An invalid seed gives a hint below the field instead of results.
        compose.onNodeWithText("十六进制无效").assertIsDisplayed()
    }

    @Test
    fun md3TonesRunFromBlackToWhiteAtTheSeedHue() {
        val seed = Md3Tone.seedOf(0xFF6750A4L)
        // The seed's hue must lie within 15 degrees of 300.
        assertEquals(300.0, seed.hue, 15.0)
        val primary = Md3Tone.palettes(0xFF6750A4L).first()
        val lum = Md3Tone.TONES.map { ColorUtils.calculateLuminance(primary.tones.getValue(it).toInt()) }
        // Luminance over TONES in order is already sorted ascending, so the tones run from dark to
        // light.
        assertEquals(lum.sorted(), lum)
        val lab = DoubleArray(3).also { ColorUtils.colorToLAB(primary.tones.getValue(50).toInt(), it) }
        // Tone 50 has an L* of 50 within 2, tying tone numbers to CIELAB lightness.
        assertEquals(50.0, lab[0], 2.0)
        // Tone 40 keeps the seed's hue: blue above red above green, as in the seed.
        val t40 = primary.tones.getValue(40).toInt()
        assertTrue(Color.blue(t40) > Color.red(t40) && Color.red(t40) > Color.green(t40))
    }

    @Test
    fun imageColorPickerReadsTheTappedPixel() {
        compose.openTool("image-color-picker")
        compose.onNodeWithText("选择图片后，拖动准星读取颜色").performClick()
        compose.answerPicker(solid(60, 60, 0xFF336699.toInt()))
        compose.waitForText("60 × 60 px", substring = true)
        val size = compose.onNodeWithText("60 × 60 px", substring = true).fetchSemanticsNode().boundsInRoot
        // The picture is a single colour, so any point on it reads #336699; the tap aims at the
        // horizontal centre, 200 px above the size caption.
        compose.onRoot().performTouchInput { click(Offset(size.center.x, size.top - 200f)) }
        compose.waitForText("#336699")
        compose.onAllNodesWithText("#336699")[0].performClick()
        // Tapping the shown hex copies it to the clipboard.
        assertEquals("#336699", clip())
    }

    @Test
    fun referenceColorSwitchesCardAndCopiesHex() {
        compose.openTool("reference-color")
        compose.onNodeWithText("日本色").performClick()
        val first = com.quaviro.toolbox.data.color.ReferenceColorCatalog.groups.first { it.name == "日本色" }.colors.first()
        // Formatted from the low 24 bits of argb, dropping alpha, as the card shows it.
        val hex = "#%06X".format(0xFFFFFFL and first.argb)
        compose.onNodeWithText(hex).performClick()
        assertEquals(hex, clip())
    }

    @Test
    fun colorPaletteSheetCopiesAllHex() {
        compose.openTool("color-palette")
        // Opens the first palette's sheet; copy all joins every colour's hex with newlines, in
        // palette order.
        compose.onNodeWithText("#001").performClick()
        compose.waitForText("配色详情")
        compose.onNodeWithText("复制全部 Hex").performClick()
        val pal = com.quaviro.toolbox.data.color.ColorPaletteCatalog.palettes.first()
        assertEquals(pal.joinToString("\n") { "#%06X".format(0xFFFFFFL and it.argb) }, clip())
    }

    @Test
    fun imageThemeColorNamesTheDominantColour() {
        compose.openTool("image-theme-color")
        compose.onNodeWithText("选择图片").performClick()
        compose.answerPicker(twoColour())
        compose.waitForText("主色调")
        // Palette keeps five bits a channel: pure red reads back as #F80000.
        compose.onAllNodesWithText("#F80000")[0].assertExists()
    }

    @Test
    fun paletteDominantSwatchIsTheLargerArea() {
        val dominant = extractSwatches(twoColour()).first { it.name == "主色调" }
        assertTrue(dominant.color.red > 0.9f && dominant.color.blue == 0f)
        // The left 70 of 100 columns are red, so the dominant swatch is red with a population of
        // 70 × 100 = 7000 pixels.
        assertEquals(70 * 100, dominant.population)
    }

    @Test
    fun colorWheelTapAtTheCentrePicksGrey() {
        compose.openTool("color-wheel")
        val label = compose.onNodeWithText("色轮取色").fetchSemanticsNode().boundsInRoot
        val hint = compose.onNodeWithText("拖动色轮", substring = true).fetchSemanticsNode().boundsInRoot
        // The tap lands at the horizontal centre, midway between the title's bottom and the hint's
        // top; 0% and #8C8C8C show it hit the wheel centre.
        compose.onRoot().performTouchInput { click(Offset(center.x, (label.bottom + hint.top) / 2f)) }
        compose.waitForText("0%")
        compose.onNodeWithText("#8C8C8C").assertExists()
    }

    @Test
    fun screenshotFrameAsksForStorageThenExports() {
        // Registers an external directory so the export has somewhere to write.
        ShadowEnvironment.addExternalDir("sdcard")
        compose.openTool("screenshot-frame")
        compose.onNodeWithText("选择截图").performScrollTo().performClick()
        compose.answerPicker(solid(200, 400, Color.RED))
        // The placeholder also gives way to the spinner while decoding, so wait for the picture itself.
        compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("带壳预览").fetchSemanticsNodes().isNotEmpty() }
        // With all-files access refused, export asks for storage permission; once it is allowed,
        // the same button saves.
        storageManager(AppOpsManager.MODE_ERRORED)
        compose.onNodeWithText("导出").performScrollTo().performClick()
        compose.waitForText("需要存储权限")
        storageManager(AppOpsManager.MODE_ALLOWED)
        val saved = captureSaves(app).single()
        compose.onNodeWithText("导出").performClick()
        compose.waitForText("已保存到", substring = true)
        val out = saved.bitmap()
        // The frame is a square canvas around the 1:2 shot, its corners left transparent.
        assertEquals(Color.TRANSPARENT, out.getPixel(0, 0))
        // A 200 × 400 red shot gives an output whose middle pixel is red and whose top-left corner
        // is transparent.
        assertEquals(Color.RED, out.getPixel(out.width / 2, out.height / 2))
    }

    /**
     * Sets the manage_external_storage app op for this app's uid and package on the AppOpsManager
     * shadow.
     */
    private fun storageManager(mode: Int) = shadowOf(app.getSystemService(AppOpsManager::class.java))
        .setMode("android:manage_external_storage", Process.myUid(), app.packageName, mode)

    /**
     * The left 70 columns are red and the right 30 blue.
     */
    private fun twoColour() = solid(100, 100, Color.BLUE).apply {
        for (x in 0 until 70) for (y in 0 until 100) setPixel(x, y, Color.RED)
    }
}
