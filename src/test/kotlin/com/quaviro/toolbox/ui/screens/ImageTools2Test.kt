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
import org.junit.Test
import com.quaviro.toolbox.SettleComposeDialogsRule
import java.io.ByteArrayInputStream
import java.io.File

class ImageTools2Test : ToolTest() {
    @get:Rule val dialogs = SettleComposeDialogsRule()

    private fun jpegWithExif(name: String, vararg tags: Pair<String, String>): File {
        val file = File(app.cacheDir, name)
        file.outputStream().use { solid(40, 30, Color.GRAY).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        ExifInterface(file).apply { tags.forEach { (t, v) -> setAttribute(t, v) }; saveAttributes() }
        return file
    }

    @Test
    fun metadataEditsAFieldAndSavesACopyWithIt() {
        val saved = captureSaves(app).single()
        compose.openTool("image-metadata")
        compose.onNodeWithText("选择图片").performClick()
        compose.answerPicker(jpegWithExif("photo.jpg", ExifInterface.TAG_MAKE to "OldCam"))
        compose.waitForText("OldCam")
        compose.onNodeWithText("OldCam").performClick()
        compose.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextReplacement("NewCam")
        compose.onNodeWithText("确定").performClick()
        compose.onNodeWithText("导出图片").performClick()
        compose.waitForText("已保存副本到会点工具箱/图片元数据")
        compose.onNodeWithText("NewCam").assertExists()
        assertEquals("NewCam", ExifInterface(ByteArrayInputStream(saved.toByteArray())).getAttribute(ExifInterface.TAG_MAKE))
    }

    @Test
    fun metadataOfAReadOnlyTypeSaysSo() {
        compose.openTool("image-metadata")
        compose.onNodeWithText("选择图片").performClick()
        compose.answerPicker(jpegWithExif("shot.heic", ExifInterface.TAG_MODEL to "M1"))
        compose.waitForText("M1")
        compose.onNodeWithText("该格式仅支持读取。写回元数据需要 JPEG、PNG 或 WebP。").assertExists()
    }

    @Test
    fun exifRoundTripEditsClearsAndDropsPrivacy() {
        val file = jpegWithExif("r.jpg", ExifInterface.TAG_MAKE to "A", ExifInterface.TAG_GPS_LATITUDE to "31/1,12/1,0/1", ExifInterface.TAG_SOFTWARE to "S")
        ExifCatalog.apply(ExifInterface(file), mapOf(ExifInterface.TAG_MAKE to "B", ExifInterface.TAG_SOFTWARE to " "))
        val read = ExifCatalog.read(ExifInterface(file)).associate { it.field.tag to it.value }
        assertEquals("B", read[ExifInterface.TAG_MAKE])
        assertNull(read[ExifInterface.TAG_SOFTWARE])
        ExifCatalog.clearPrivacy(ExifInterface(file))
        assertNull(ExifInterface(file).getAttribute(ExifInterface.TAG_GPS_LATITUDE))
        assertEquals("image/jpeg", mimeFromName("IMG.JPEG"))
        assertEquals("image/*", mimeFromName("noext"))
        assertEquals("png", mimeExtension("image/png"))
    }
}
