/*
 * Tests three tools (image metadata editor, drawing board and image host) both through their
 * screens and by calling their data functions directly. Each screen test opens a tool by id,
 * answers the file picker with a file written to the app cache, and waits for a status text before
 * asserting. Tests that export set up captureSaves before opening the tool, so the saved bytes can
 * be parsed once the save message appears. The parsing and rendering tests need no screen and
 * check values with worked numbers.
 */
package com.quaviro.toolbox.ui.screens

import android.graphics.Bitmap
import android.graphics.Color
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.exifinterface.media.ExifInterface
import com.quaviro.toolbox.data.metadata.ExifCatalog
import com.quaviro.toolbox.ui.screens.media.ToolTest
import com.quaviro.toolbox.ui.screens.media.answerPicker
import com.quaviro.toolbox.ui.screens.media.captureSaves
import com.quaviro.toolbox.ui.screens.media.openTool
import com.quaviro.toolbox.ui.screens.media.solid
import com.quaviro.toolbox.ui.screens.media.waitForText
import com.quaviro.toolbox.ui.screens.metadata.mimeExtension
import com.quaviro.toolbox.ui.screens.metadata.mimeFromName
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import androidx.compose.ui.semantics.SemanticsProperties
import com.quaviro.stubs.web.WebStandInRule
import com.quaviro.toolbox.data.imagehost.ImageHostApi
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue
import java.net.URL
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.compose.ui.unit.IntSize
import com.quaviro.toolbox.ui.screens.drawing.DrawStroke
import com.quaviro.toolbox.ui.screens.drawing.DrawTool
import com.quaviro.toolbox.ui.screens.drawing.renderDrawing
import com.quaviro.toolbox.ui.screens.drawing.toWorld
import com.quaviro.toolbox.ui.screens.media.bitmap
import org.junit.Test
import com.quaviro.toolbox.SettleComposeDialogsRule
import java.io.ByteArrayInputStream
import java.io.File

class MetadataDrawingImageHostTest : ToolTest() {
    @get:Rule val web = WebStandInRule()
    @get:Rule val dialogs = SettleComposeDialogsRule()

    /**
     * Builds a 40x30 grey JPEG at quality 90 under the given name, then adds each tag. The name
     * alone sets the extension, so a caller can give JPEG bytes a non-JPEG name.
     */
    private fun jpegWithExif(name: String, vararg tags: Pair<String, String>): File {
        val file = File(app.cacheDir, name)
        file.outputStream().use { solid(40, 30, Color.GRAY).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // Bitmap.compress writes no tags, so they are added afterwards; saveAttributes rewrites
        // the file in place.
        ExifInterface(file).apply { tags.forEach { (t, v) -> setAttribute(t, v) }; saveAttributes() }
        return file
    }

    @Test
    fun metadataEditsAFieldAndSavesACopyWithIt() {
        // The capture is set up before the tool opens, and saved is read only after the save
        // message, when the export has finished.
        val saved = captureSaves(app).single()
        compose.openTool("image-metadata")
        compose.onNodeWithText("选择图片").performClick()
        // The picked JPEG carries Make = OldCam, which the screen lists as an editable field
        // value.
        compose.answerPicker(jpegWithExif("photo.jpg", ExifInterface.TAG_MAKE to "OldCam"))
        compose.waitForText("OldCam")
        compose.onNodeWithText("OldCam").performClick()
        // Clicking the value opens an edit dialog. The matcher is narrowed to a text field inside
        // a dialog so that no other text field on the screen matches.
        compose.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextReplacement("NewCam")
        compose.onNodeWithText("确定").performClick()
        compose.onNodeWithText("导出图片").performClick()
        compose.waitForText("已保存副本到会点工具箱/图片元数据")
        compose.onNodeWithText("NewCam").assertExists()
        // Re-parses the exported bytes, so the test shows that the new Make reached the saved copy
        // and not just the screen.
        assertEquals("NewCam", ExifInterface(ByteArrayInputStream(saved.toByteArray())).getAttribute(ExifInterface.TAG_MAKE))
    }

    @Test
    fun metadataOfAReadOnlyTypeSaysSo() {
        compose.openTool("image-metadata")
        compose.onNodeWithText("选择图片").performClick()
        // The bytes are JPEG but the name ends in .heic. The tags are still read (M1 appears), yet
        // the screen reports a read-only type, so the write decision follows the name.
        compose.answerPicker(jpegWithExif("shot.heic", ExifInterface.TAG_MODEL to "M1"))
        compose.waitForText("M1")
        compose.onNodeWithText("该格式仅支持读取。写回元数据需要 JPEG、PNG 或 WebP。").assertExists()
    }

    @Test
    fun exifRoundTripEditsClearsAndDropsPrivacy() {
        // The GPS latitude uses the EXIF rational degree/minute/second form, so clearPrivacy has a
        // real value to remove.
        val file = jpegWithExif("r.jpg", ExifInterface.TAG_MAKE to "A", ExifInterface.TAG_GPS_LATITUDE to "31/1,12/1,0/1", ExifInterface.TAG_SOFTWARE to "S")
        // Make gets a new value, and Software is given a blank string. The asserts below show that
        // a blank value removes the tag rather than storing spaces.
        ExifCatalog.apply(ExifInterface(file), mapOf(ExifInterface.TAG_MAKE to "B", ExifInterface.TAG_SOFTWARE to " "))
        // read yields entries with field.tag and value; keyed by tag, any tag that is absent reads
        // back as null.
        val read = ExifCatalog.read(ExifInterface(file)).associate { it.field.tag to it.value }
        assertEquals("B", read[ExifInterface.TAG_MAKE])
        assertNull(read[ExifInterface.TAG_SOFTWARE])
        ExifCatalog.clearPrivacy(ExifInterface(file))
        assertNull(ExifInterface(file).getAttribute(ExifInterface.TAG_GPS_LATITUDE))
        // The extension is matched without regard to case. A name with no extension falls back to
        // the image wildcard, and mimeExtension maps a type back to its extension.
        assertEquals("image/jpeg", mimeFromName("IMG.JPEG"))
        assertEquals("image/*", mimeFromName("noext"))
        assertEquals("png", mimeExtension("image/png"))
    }

    @Test
    fun drawingBoardUndoRedoAndExport() {
        val saved = captureSaves(app).single()
        compose.openTool("drawing-board")
        // Selects the straight-line tool before drawing.
        compose.onNodeWithText("直线").performClick()
        val board = compose.onNodeWithContentDescription("画布")
        // Draws a horizontal swipe through the vertical centre, from 20% to 80% of the canvas
        // width.
        board.performTouchInput { swipe(Offset(width * 0.2f, centerY), Offset(width * 0.8f, centerY)) }
        // Undo removes the only stroke, so the export below must refuse with the empty-board
        // message.
        compose.onNodeWithText("撤销").performClick()
        // Scrolls to the export button first. The second export at 111 needs no scroll because the
        // page is already there.
        compose.onNodeWithText("导出 PNG").performScrollTo().performClick()
        compose.waitForText("画板是空的，先画点什么吧")
        // Redo brings the line back, so this export succeeds and writes the file captured in
        // saved.
        compose.onNodeWithText("重做").performClick()
        compose.onNodeWithText("导出 PNG").performClick()
        compose.waitForText("已保存到会点工具箱/画板")
        val out = saved.bitmap()
        // The centre pixel lies on the line, drawn in black. A point a quarter of the way down is
        // off the line and keeps the white background.
        assertEquals(Color.BLACK, out.getPixel(out.width / 2, out.height / 2))
        assertEquals(Color.WHITE, out.getPixel(out.width / 2, out.height / 4))
    }

    @Test
    fun drawingMapsTouchesThroughZoomAndPanAndRendersShapes() {
        val size = mutableStateOf(IntSize(200, 100))
        // Zoom 2 about the centre (100, 50), then moved 10 px right: screen (110, 50) is the centre.
        assertEquals(Offset(100f, 50f), toWorld(size, mutableStateOf(Offset(10f, 0f)), mutableFloatStateOf(2f), Offset(110f, 50f)))
        // With no pan, zoom 2 about the centre (100, 50) maps screen x 50 to 100 + (50 − 100) / 2
        // = 75, while y stays 50.
        assertEquals(Offset(75f, 50f), toWorld(size, mutableStateOf(Offset.Zero), mutableFloatStateOf(2f), Offset(50f, 50f)))
        // A red rectangle with a 2 px stroke from (20, 20) to (60, 60); colours are ARGB values in
        // a Long.
        val rect = DrawStroke(DrawTool.RECT, 0xFFFF0000, 2f, listOf(Offset(20f, 20f), Offset(60f, 60f)))
        // An eraser dab at a single point (20, 40), 10 px wide, placed on the rectangle's left
        // edge.
        val eraser = DrawStroke(DrawTool.ERASER, 0xFF000000, 10f, listOf(Offset(20f, 40f), Offset(20f, 40f)))
        val out = renderDrawing(100, 80, listOf(rect, eraser))
        // (60, 40) lies on the right edge and stays red.
        assertEquals(Color.RED, out.getPixel(60, 40))
        // (40, 40) is inside the rectangle yet white, so RECT draws only an outline.
        assertEquals(Color.WHITE, out.getPixel(40, 40))
        // The eraser has turned the left edge at (20, 40) back to white, the background colour.
        assertEquals(Color.WHITE, out.getPixel(20, 40))
    }

    @Test
    fun imageHostUploadsAndTheLinkServesTheImageBack() {
        compose.openTool("image-host")
        // Uploading before any image is picked only shows a prompt.
        compose.onNodeWithText("上传").performClick()
        compose.waitForText("请先选择图片")
        compose.onNodeWithText("选择图片").performClick()
        // A 12x8 blue PNG. PNG is lossless, so its bytes can be compared exactly after the round
        // trip.
        val file = File(app.cacheDir, "up.png").apply { outputStream().use { solid(12, 8, Color.BLUE).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        compose.answerPicker(file)
        // The preview appears only after the picked file has loaded, so the test polls for it for
        // up to 10 s before it changes any option.
        compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("所选图片").fetchSemanticsNodes().isNotEmpty() }
        // Picks a route and the Markdown output. The prefix awaited below includes a path segment
        // for that route.
        compose.onNodeWithText("大陆线路").performClick()
        compose.onNodeWithText("Markdown").performClick()
        compose.onNodeWithText("上传").performClick()
        compose.waitForText("![image](https://imagehost.example/i/cn/", substring = true)
        // Reads the first Text value of the result node, which holds the whole Markdown link.
        val link = compose.onNodeWithText("![image](", substring = true).fetchSemanticsNode().config[SemanticsProperties.Text].first().text
        val url = link.removePrefix("![image](").removeSuffix(")")
        // Fetching the link must return exactly the uploaded bytes, so the file is stored and
        // served unaltered.
        assertArrayEquals(file.readBytes(), URL(url).readBytes())
    }

    @Test
    fun imageHostResponseParsing() {
        // parse takes the HTTP status, the body and a format name. A 200 body with data.url gives
        // Success with the bare URL and a link in the chosen format, here wrapped in img tags.
        val ok = ImageHostApi.parse(200, """{"code":200,"data":{"url":"https://h/i/a.png"}}""", "bbcode")
        assertEquals(ImageHostApi.Result.Success("https://h/i/a.png", "[img]https://h/i/a.png[/img]"), ok)
        // A failure takes its text from the body's msg field.
        assertEquals(ImageHostApi.Result.Failure("unknown cdn"), ImageHostApi.parse(400, """{"code":400,"msg":"unknown cdn"}""", "url"))
        // Status 429 with an empty body maps to a fixed rate-limit message.
        assertEquals(ImageHostApi.Result.Failure("上传过于频繁，请稍后再试"), ImageHostApi.parse(429, "", "url"))
        // A body that is not JSON still gives a Failure instead of throwing.
        assertTrue(ImageHostApi.parse(502, "<html>bad gateway</html>", "url") is ImageHostApi.Result.Failure)
        assertEquals("<img src=\"u\" alt=\"image\" />", ImageHostApi.link("u", "html"))
    }
}
