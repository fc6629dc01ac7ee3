/*
 * Checks ImageIo's decode and saveToToolDir under Robolectric's native graphics. decode takes a
 * max edge and scales a large image down to it, keeping aspect. saveToToolDir inserts a MediaStore
 * entry under the tool's folder and writes the bitmap there; the shadow ContentResolver keeps
 * those bytes in memory so decode can read them back.
 */
package com.quaviro.toolbox.data.media

import android.content.ContentUris
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageIoTest {
    /**
     * The application context, shared by the file writes and the resolver shadow.
     */
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * One opaque colour fill; only sizes are compared.
     */
    private fun bitmap(w: Int, h: Int) = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        .apply { eraseColor(Color.rgb(30, 144, 255)) }

    @Test
    fun decodeDownsamplesLargePngToMaxEdgeKeepingAspect() {
        val file = File(context.cacheDir, "big.png")
        // Written as PNG at full quality into the cache folder, then opened through a file URI.
        file.outputStream().use { bitmap(3000, 1500).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val uri = Uri.fromFile(file)

        val small = ImageIo.decode(context, uri, 720)
        assertNotNull(small)
        // The longer side 3000 becomes 720 and the shorter 1500 keeps the 2:1 ratio at 360.
        assertEquals(720 to 360, small!!.width to small.height)
        // A max edge above the image's own keeps it at full size.
        val full = ImageIo.decode(context, uri, 4096)!!
        assertEquals(3000 to 1500, full.width to full.height)
    }

    @Test
    fun savedBitmapLandsInTheToolFolderAndDecodesBackAtTheSameSize() {
        // MediaStore stand-in: the shadow resolver answers the first insert with …/media/1, whose
        // bytes are kept in memory and read back from there.
        val resolver = shadowOf(context.contentResolver)
        // The URI the shadow resolver returns for the first insert.
        val target = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1)
        val stored = ByteArrayOutputStream()
        resolver.registerOutputStream(target, stored)
        // The supplier reads stored only when opened, after the save has written to it, so decode
        // gets the saved bytes.
        resolver.registerInputStreamSupplier(target) { ByteArrayInputStream(stored.toByteArray()) }

        // Needs the output stream registered first, or the bytes have nowhere to go.
        val uri = ImageIo.saveToToolDir(context, bitmap(120, 80), "测试工具", "t_${ImageIo.timestamp()}.png")
        assertEquals(target, uri)
        // single() also asserts the save made exactly one insert.
        val values = resolver.insertStatements.single().contentValues
        // RELATIVE_PATH nests the tool's folder inside the app's folder under Pictures.
        assertEquals("Pictures/会点工具箱/测试工具", values.getAsString(MediaStore.Images.Media.RELATIVE_PATH))
        assertEquals("image/png", values.getAsString(MediaStore.Images.Media.MIME_TYPE))
        val back = ImageIo.decode(context, uri!!, 2048)
        assertNotNull(back)
        // The saved 120×80 fits under 2048, so it comes back at full size.
        assertEquals(120 to 80, back!!.width to back.height)
    }
}
