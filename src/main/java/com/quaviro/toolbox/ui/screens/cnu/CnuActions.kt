/*
 * Carries out the actions offered for a CNU image: queuing a download, sharing the image file or
 * its link, copying the link, opening it in a browser and applying it as wallpaper. The suspend
 * actions fetch the original-size image through CnuApi.originalOf and CnuApi.download on the
 * caller's dispatcher. They switch to Dispatchers.Main only for toasts and activity launches.
 * Image sharing and the wallpaper chooser both expose files through the same FileProvider
 * authority built from the package name. The non-suspend link actions show toasts directly, so
 * they must run on a thread with a Looper, such as the main thread.
 */
package com.quaviro.toolbox.ui.screens.cnu

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.core.content.FileProvider
import com.quaviro.toolbox.data.AppPaths
import com.quaviro.toolbox.data.ImageDiskCache
import com.quaviro.toolbox.data.download.DownloadStore
import com.quaviro.toolbox.data.image.CnuApi
import com.quaviro.toolbox.data.image.CnuImage
import com.quaviro.toolbox.data.trNow
import com.quaviro.toolbox.data.wallpaper.WallpaperApply
import com.quaviro.toolbox.data.wallpaper.WallpaperItem
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * CNU 详情操作：保存、分享、复制链接、浏览器打开、设为壁纸。
 */
object CnuActions {

    suspend fun save(context: Context, img: CnuImage) {
        // When external storage isn't writable, this only requests access, and only if the context
        // is an Activity. It then returns without queuing anything, so the user must trigger save
        // again after granting.
        if (!AppPaths.canWriteExternal()) {
            withContext(Dispatchers.Main) { (context as? Activity)?.let { AppPaths.ensureStorageAccess(it) } }
            return
        }
        // If DownloadStore.start throws, a failure toast shows instead of the queued one.
        val started = runCatching {
            // The name is time-stamped per call, so saving the same image twice queues two
            // separate files.
            DownloadStore.start(context, CnuApi.originalOf(img.url), "cnu_${System.currentTimeMillis()}.jpg")
        }.isSuccess
        withContext(Dispatchers.Main) {
            val msg = if (started) trNow("已加入下载") else trNow("下载失败")
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
        }
    }

    suspend fun shareImage(context: Context, img: CnuImage) {
        val bytes = CnuApi.download(CnuApi.originalOf(img.url))
        if (bytes == null) {
            withContext(Dispatchers.Main) { Toast.makeText(context, trNow("下载失败"), Toast.LENGTH_SHORT).show() }
            return
        }
        // The mkdirs result is ignored; if the directory can't be created, the write below fails
        // and reaches the failure toast.
        val dir = File(context.cacheDir, "share").apply { mkdirs() }
        val f = File(dir, "cnu_${System.currentTimeMillis()}.jpg")
        // If the file can't be written, this shows a failure toast and returns without a share sheet.
        if (runCatching { f.writeBytes(bytes) }.isFailure) {
            withContext(Dispatchers.Main) { Toast.makeText(context, trNow("下载失败"), Toast.LENGTH_SHORT).show() }
            return
        }
        // FileProvider.getUriForFile throws if this authority isn't declared or the cache "share"
        // directory isn't among its configured paths.
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", f)
        withContext(Dispatchers.Main) {
            val it = Intent(Intent.ACTION_SEND).apply {
                type = "image/*"
                putExtra(Intent.EXTRA_STREAM, uri)
                // Lets whichever app the user picks read the content URI.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            context.startActivity(Intent.createChooser(it, trNow("分享图片")))
        }
    }

    fun shareLink(context: Context, url: String) {
        val it = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, url)
        }
        context.startActivity(Intent.createChooser(it, trNow("分享链接")))
    }

    fun copyLink(context: Context, url: String) {
        val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // "cnu" is the clip's label; the URL is its content.
        cm.setPrimaryClip(ClipData.newPlainText("cnu", url))
        Toast.makeText(context, trNow("已复制链接"), Toast.LENGTH_SHORT).show()
    }

    fun openBrowser(context: Context, url: String) {
        // A failed launch, for example when no app handles the URL, shows a toast instead of
        // crashing.
        runCatching {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }.onFailure {
            Toast.makeText(context, trNow("打开失败"), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 设为壁纸：
     * 1. 下载原图并写入 [ImageDiskCache]
     * 2. 走 [WallpaperApply.apply]
     * 3. 结果带有 chooserFile 时弹出“设置为”选择器
     */
    suspend fun setWallpaper(context: Context, img: CnuImage) {
        val bytes = CnuApi.download(CnuApi.originalOf(img.url))
        if (bytes == null) {
            withContext(Dispatchers.Main) { Toast.makeText(context, trNow("下载失败"), Toast.LENGTH_SHORT).show() }
            return
        }
        // 本机缓存原图
        ImageDiskCache.save(context, img.url, bytes)
        // The id is the decimal string of img.url.hashCode(), so the same URL always gives the
        // same id. img.url fills both URL fields.
        val item = WallpaperItem(
            img.url.hashCode().toString(), "cnu",
            img.url, img.url,
        )
        val result = WallpaperApply.apply(context, item)
        withContext(Dispatchers.Main) {
            // The result message is shown whether or not a chooser follows.
            Toast.makeText(context, result.message, Toast.LENGTH_LONG).show()
            val chooserFile = result.chooserFile
            // Any failure building the URI or launching the chooser is swallowed, leaving the
            // toast above as the only feedback.
            if (chooserFile != null) runCatching {
                val uri = FileProvider.getUriForFile(
                    context, "${context.packageName}.fileprovider", chooserFile
                )
                val it = Intent(Intent.ACTION_ATTACH_DATA).apply {
                    setDataAndType(uri, "image/*")
                    putExtra("mimeType", "image/*")
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                context.startActivity(Intent.createChooser(it, trNow("设置为")))
            }
        }
    }
}
