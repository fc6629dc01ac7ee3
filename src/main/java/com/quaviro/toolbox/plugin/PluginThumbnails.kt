/*
 * Looks first for a jpg under dataDir/thumbs named by PluginVideoCache.keyOf(url). Only when that
 * jpg is absent or cannot be decoded does it pull a frame from the file
 * PluginVideoCache.cachedFile returns, scale it, write it back and return it. A blank url, a video
 * that is not cached, or any extraction failure gives null.
 */
package com.quaviro.toolbox.plugin

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import java.io.File
import java.io.FileOutputStream

/**
 * 取已缓存视频的首帧作封面缩略图：按 360 宽缩放后存为 jpg，之后命中缓存直接复用。
 */
object PluginThumbnails {

    fun load(dataDir: File, url: String): Bitmap? {
        if (url.isBlank()) return null
        val dir = File(dataDir, "thumbs").apply { mkdirs() }
        val target = File(dir, PluginVideoCache.keyOf(url) + ".jpg")
        if (target.isFile) {
            // A cached jpg that cannot be decoded falls through, is regenerated and is
            // overwritten.
            decode(target)?.let { return it }
        }
        val source = PluginVideoCache.cachedFile(dataDir, url) ?: return null
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(source.absolutePath)
            // 取 0 时刻附近的同步帧
            val frame = retriever.getFrameAtTime(
                0L,
                MediaMetadataRetriever.OPTION_CLOSEST_SYNC
            ) ?: return null
            val width = 360
            // Height keeps the aspect ratio using integer math and is at least 1; a 1920x1080
            // frame gives 1080 * 360 / 1920 = 202.
            val height = (frame.height * width / frame.width).coerceAtLeast(1)
            val scaled = Bitmap.createScaledBitmap(frame, width, height, true)
            // createScaledBitmap can return the same bitmap when no scaling is needed, so the
            // frame is recycled only when a new bitmap was made.
            if (scaled !== frame) frame.recycle()
            // 写缓存失败不影响返回结果
            runCatching {
                FileOutputStream(target).use { out ->
                    scaled.compress(Bitmap.CompressFormat.JPEG, 80, out)
                }
            }
            scaled
        } catch (e: Throwable) {
            null
        } finally {
            // The retriever is released on every path, including the early null return, and errors
            // from release are ignored.
            runCatching { retriever.release() }
        }
    }

    private fun decode(file: File): Bitmap? =
        runCatching { BitmapFactory.decodeFile(file.absolutePath) }.getOrNull()
}
