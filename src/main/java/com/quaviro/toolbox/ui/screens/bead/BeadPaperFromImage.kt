/*
 * Turns a picked image into a saved bead pattern on the IO dispatcher. The bitmap is decoded,
 * quantized against palette 0 and written out as a JPEG source copy. It is then recycled before
 * the record is built, and any thrown exception ends in null.
 */
package com.quaviro.toolbox.ui.screens.bead

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.quaviro.toolbox.data.bead.BeadCatalog
import com.quaviro.toolbox.data.bead.BeadEngine
import com.quaviro.toolbox.data.bead.BeadStore
import com.quaviro.toolbox.data.bead.SavedBeadPaper
import com.quaviro.toolbox.data.media.ImageIo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/** 把相册图片转换为拼豆图纸，并持久化缩略图。失败返回 null。 */
internal suspend fun generatePaperFrom(context: Context, uri: Uri): SavedBeadPaper? {
    return withContext(Dispatchers.IO) {
        runCatching {
            // If decoding returns null, the whole call returns null.
            val bmp = ImageIo.decode(context, uri, maxEdge = 1200) ?: return@runCatching null
            val palette = BeadCatalog.palette(0)
            // Quantized to a 48×48 grid with palette 0, which paletteType 0 below must match.
            val paper = BeadEngine.quantize(bmp, 48, palette, maxColors = 48)
            val id = UUID.randomUUID().toString()
            val thumb = File(BeadStore.sourceDir(context), "$id.jpg")
            // A failed thumbnail write is swallowed, and sourcePath then depends only on whether
            // the file exists.
            runCatching {
                thumb.outputStream().use { out ->
                    bmp.compress(Bitmap.CompressFormat.JPEG, 90, out)
                }
            }
            // Recycling comes after both uses of the bitmap; the codes below come from the
            // quantized paper, not from the bitmap.
            bmp.recycle()
            SavedBeadPaper(
                id = id,
                name = "拼豆 " + SimpleDateFormat("M月d日 HH:mm", Locale.CHINA).format(Date()),
                createdAt = System.currentTimeMillis(),
                gridSize = paper.gridSize,
                paletteType = 0,
                codes = paper.colors.flatten().map { it.code },
                sourcePath = if (thumb.exists()) thumb.absolutePath else null
            )
        }.getOrNull()
    }
}
