/*
 * Renders a pattern with its name to a bitmap and writes it out on the IO dispatcher. Sharing
 * writes a cache file, and otherwise the tool directory saver is used. The call returns the File
 * or the saver's result, and any exception yields null.
 */
package com.quaviro.toolbox.ui.screens.bead

import android.content.Context
import android.graphics.Bitmap
import com.quaviro.toolbox.data.bead.BeadPatternData
import com.quaviro.toolbox.data.bead.BeadRenderer
import com.quaviro.toolbox.data.bead.SavedBeadPaper
import com.quaviro.toolbox.data.media.ImageIo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/** 渲染拼豆 PNG：分享时写入缓存文件，否则保存到工具目录。失败返回 null。 */
internal suspend fun exportPngResult(
    pattern: BeadPatternData,
    paper: SavedBeadPaper,
    isShare: Boolean,
    context: Context,
): Comparable<*>? = withContext(Dispatchers.IO) {
    runCatching {
        val bitmap = BeadRenderer.render(pattern, paper.name)
        val file = if (isShare) {
            val dir = File(context.cacheDir, "bead_share")
            dir.mkdirs()
            // Millisecond timestamps name each share file, and PNG ignores the quality value of
            // 100.
            val f = File(dir, "bead_share_${System.currentTimeMillis()}.png")
            f.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            bitmap.recycle()
            f
        } else {
            val savedUri = ImageIo.saveToToolDir(context, 
                bitmap, BeadToolName, "bead_${paper.gridSize}_${ImageIo.timestamp()}.png"
            )
            // Recycling comes after the save call returns, so the saver gets a bitmap that is
            // still live.
            bitmap.recycle()
            savedUri
        }
        file
    }.getOrNull()
}
