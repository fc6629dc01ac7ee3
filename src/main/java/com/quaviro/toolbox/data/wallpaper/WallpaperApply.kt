/*
 * Sets a wallpaper item's full-size image as the home-screen wallpaper. The image is taken from
 * ImageDiskCache or downloaded and cached, then set with setStream, with a downsampled bitmap as
 * fallback. Success is confirmed by comparing the system wallpaper id before and after. On failure
 * after the file is ready, the Result carries that file so the caller can hand it to the system
 * UI.
 */
package com.quaviro.toolbox.data.wallpaper

import android.app.WallpaperManager
import android.content.Context
import com.quaviro.toolbox.data.ImageDiskCache
import java.io.File

/** 把壁纸原图设到系统桌面：优先流式 setStream，失败再回退解码位图 */
object WallpaperApply {

    /**
     * Early failures, such as a failed download or write or an unusable file, leave chooserFile
     * null.
     */
    data class Result(val ok: Boolean, val message: String, val chooserFile: File? = null)

    suspend fun apply(context: Context, item: WallpaperItem): Result {
        // 1) 确保原图在本地（缓存命中直接用，否则下载后写入缓存）
        val file = ImageDiskCache.existing(context, item.fullUrl)
            ?: run {
                val bytes = WallpaperApi.download(item.fullUrl)
                    ?: return Result(false, "原图下载失败，检查网络后重试")
                ImageDiskCache.save(context, item.fullUrl, bytes)
                    ?: return Result(false, "原图写入本地失败")
            }
        /**
         * This rejects a missing or zero-length cache entry before any wallpaper call is made.
         */
        if (!file.isFile || file.length() == 0L) return Result(false, "本地原图不可用")

        val wm = WallpaperManager.getInstance(context)
        // 设置前记下当前桌面壁纸 id，设置后对比：id 没变则视为未生效
        val before = runCatching { wm.getWallpaperId(WallpaperManager.FLAG_SYSTEM) }.getOrDefault(-1)
        // 2) 首选流式设置，不解码位图
        val setStreamOk = runCatching {
            // A null crop hint uses the whole image, and FLAG_SYSTEM sets only the home screen,
            // not the lock screen.
            file.inputStream().use { wm.setStream(it, null, true, WallpaperManager.FLAG_SYSTEM) }
        }.isSuccess
        // 3) 回退：宽度超过 2400 时按 2 的幂降采样后解码设置
        val fallbackOk = if (!setStreamOk) {
            runCatching {
                val bounds = android.graphics.BitmapFactory.Options().apply { inJustDecodeBounds = true }
                android.graphics.BitmapFactory.decodeFile(file.absolutePath, bounds)
                var sample = 1
                // The sample size doubles while half the width still exceeds 2400. For example,
                // width 10000 gives sample 4 (decoded width 2500), while width 4800 stays at 1. A
                // failed bounds read leaves outWidth non-positive, and the loop is skipped.
                while (bounds.outWidth > 0 && bounds.outWidth / (sample * 2) > 2400) sample *= 2
                val bmp = android.graphics.BitmapFactory.decodeFile(
                    file.absolutePath,
                    android.graphics.BitmapFactory.Options().apply { inSampleSize = sample },
                ) ?: return@runCatching false
                wm.setBitmap(bmp, null, true, WallpaperManager.FLAG_SYSTEM)
                true
            }.getOrDefault(false)
        } else true

        // 再读一次系统壁纸 id 比对，id 没变就不算成功
        val after = runCatching { wm.getWallpaperId(WallpaperManager.FLAG_SYSTEM) }.getOrDefault(-1)
        /**
         * An unreadable or non-positive starting id (the default is -1) skips verification. For
         * example, before 5 and after 5 counts as not applied.
         */
        val verifiedSet = before <= 0 || after != before
        if ((setStreamOk || fallbackOk) && verifiedSet) return Result(true, "已设为桌面壁纸")

        /**
         * The first branch means both methods failed. The second means a set call succeeded but
         * the id did not change.
         */
        return if (!setStreamOk && !fallbackOk) {
            Result(false, "系统拒绝了壁纸设置，请用系统界面手动设置", chooserFile = file)
        } else {
            Result(false, "", chooserFile = file)
        }
    }
}
