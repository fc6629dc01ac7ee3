/*
 * Loads an app's icon as a Compose ImageBitmap by checking three places in order: an in-memory LRU
 * map, a PNG file under the app cache directory, and finally the package manager. Each miss fills
 * the places checked before it, so later calls return sooner. Icons rendered from the package
 * manager are 96 pixels square.
 */
package com.quaviro.toolbox.data

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import java.io.File
import java.io.FileOutputStream

object AppIcons {
    private const val SIZE = 96

    // Access-ordered map acting as an LRU cache of at most 160 icons
    private val memory = object : LinkedHashMap<String, ImageBitmap>(64, 0.75f, true) {
        // With accessOrder true, reads also refresh an entry, so inserting the 161st icon evicts
        // the least recently read one.
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, ImageBitmap>?): Boolean = size > 160
    }

    /**
     * Runs mkdirs on every call and ignores its result.
     */
    fun dir(context: Context): File = File(context.cacheDir, "app_icons").also { it.mkdirs() }

    fun clearMemory() = memory.clear()

    fun load(context: Context, pkg: String): ImageBitmap? {
        val cacheFile = File(dir(context), "$pkg.png")
        // On a memory hit whose cache file was deleted, the PNG is rewritten first; write failures
        // are silently ignored.
        memory[pkg]?.let { current ->
            if (!cacheFile.exists()) {
                runCatching {
                    FileOutputStream(cacheFile).use { out ->
                        current.asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 90, out)
                    }
                }
            }
            return current
        }
        if (cacheFile.exists()) {
            // A corrupt or unreadable file decodes to null, so control falls through and the file
            // is overwritten below.
            runCatching { BitmapFactory.decodeFile(cacheFile.absolutePath) }.getOrNull()?.let {
                val img = it.asImageBitmap()
                memory[pkg] = img
                return img
            }
        }
        // An unknown package or any lookup error returns null and caches nothing.
        val drawable = runCatching { context.packageManager.getApplicationIcon(pkg) }.getOrNull() ?: return null
        val bitmap = drawableToBitmap(drawable, SIZE) ?: return null
        // If the disk write fails, the icon is still kept in memory.
        runCatching {
            FileOutputStream(cacheFile).use { out -> bitmap.compress(Bitmap.CompressFormat.PNG, 90, out) }
        }
        val img = bitmap.asImageBitmap()
        memory[pkg] = img
        return img
    }

    private fun drawableToBitmap(drawable: Drawable, size: Int): Bitmap? = runCatching {
        // Scaling to a square does not keep the aspect ratio; other drawables are drawn onto a
        // blank canvas.
        if (drawable is BitmapDrawable && drawable.bitmap != null) {
            Bitmap.createScaledBitmap(drawable.bitmap, size, size, true)
        } else {
            val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, size, size)
            drawable.draw(canvas)
            bitmap
        }
    }.getOrNull()
}
