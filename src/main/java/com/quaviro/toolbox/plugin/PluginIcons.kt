/*
 * Produces small Bitmaps for plugin and tool icons by decoding embedded PNG bytes or an image
 * entry read from the plugin's package file as a zip. forTool and forPlugin use separate cache
 * keys with "t:" and "p:" prefixes, and clear empties both.
 */
package com.quaviro.toolbox.plugin

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.quaviro.toolbox.plugin.api.PluginTool
import java.io.File
import java.util.HashMap
import java.util.zip.ZipFile

/**
 * 插件图标加载：优先用内嵌的 PNG 字节，否则从已安装的插件包里读出声明的图标文件转 Bitmap，
 * 结果缩放到不超过 MAX_EDGE 并缓存。
 */
object PluginIcons {
    private const val MAX_EDGE = 128
    /**
     * Values may be null for icons that could not be loaded.
     */
    private val cache = HashMap<String, Bitmap?>()

    /** 工具图标：先取工具自己的，取不到再退回插件的。 */
    fun forTool(context: Context, entry: InstalledPlugin, tool: PluginTool): Bitmap? {
        val key = "t:${entry.plugin.id}:${tool.id}"
        // A cached null reads the same as a miss, so an icon that failed to load is looked up
        // again on every call.
        cache[key]?.let { return it }
        // Fallback order is tool bytes, tool asset, plugin bytes, then plugin asset; built-in
        // plugins have no file, so only byte icons can apply to them.
        val bitmap = decode(tool.iconPng)
            ?: readAsset(entry.file, tool.iconAsset)
            ?: decode(entry.plugin.iconPng)
            ?: readAsset(entry.file, entry.plugin.iconAsset)
        cache[key] = bitmap
        return bitmap
    }

    /** 插件图标。 */
    fun forPlugin(entry: InstalledPlugin): Bitmap? {
        val key = "p:${entry.plugin.id}"
        cache[key]?.let { return it }
        val bitmap = decode(entry.plugin.iconPng) ?: readAsset(entry.file, entry.plugin.iconAsset)
        cache[key] = bitmap
        return bitmap
    }

    /** 清空图标缓存。 */
    fun clear() = cache.clear()

    private fun decode(bytes: ByteArray?): Bitmap? {
        if (bytes == null || bytes.isEmpty()) return null
        return runCatching {
            val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: return@runCatching null
            scale(bitmap)
        }.getOrNull()
    }

    /** 从插件包里读图标：path 本身或 assets/<path>，两种都试。 */
    private fun readAsset(file: File?, path: String?): Bitmap? {
        if (file == null || path.isNullOrBlank()) return null
        return runCatching {
            ZipFile(file).use { zip ->
                val entry = zip.getEntry(path) ?: zip.getEntry("assets/$path") ?: return@runCatching null
                zip.getInputStream(entry).use { decode(it.readBytes()) }
            }
        }.getOrNull()
    }

    private fun scale(src: Bitmap): Bitmap {
        val edge = maxOf(src.width, src.height)
        if (edge <= MAX_EDGE) return src
        // The aspect ratio is kept: a 512x256 image gives a ratio of 0.25 and becomes 128x64, and
        // each side stays at least 1 pixel.
        val ratio = MAX_EDGE.toFloat() / edge
        return Bitmap.createScaledBitmap(
            src,
            (src.width * ratio).toInt().coerceAtLeast(1),
            (src.height * ratio).toInt().coerceAtLeast(1),
            true,
        )
    }
}
