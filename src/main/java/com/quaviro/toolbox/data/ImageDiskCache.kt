/*
 * Stores downloaded bytes under the app cache directory, one file per URL, named by the URL's
 * SHA-1 hex digest. save writes a file and, on every 24th write, calls trim. trim deletes the
 * oldest-modified files until the folder holds at most 160 MB. existing lets callers reuse a
 * cached file only when it is non-empty.
 */
package com.quaviro.toolbox.data

import android.content.Context
import java.io.File
import java.security.MessageDigest

/** 轻量磁盘缓存：URL SHA1 哈希为文件名。容量上限 160 MB，超限按修改时间从旧到新清除。 */
object ImageDiskCache {
    private const val DIR_NAME = "image_cache"
    private const val MAX_BYTES = 160L * 1024 * 1024
    private const val TRIM_EVERY = 24
    /**
     * Counts saves in this process only; it resets on restart, so the 24-write cycle starts over.
     */
    private var writes = 0

    fun dir(context: Context): File {
        val f = File(context.cacheDir, DIR_NAME)
        f.mkdirs()
        return f
    }

    fun fileFor(context: Context, url: String): File = File(dir(context), "${sha1(url)}.bin")

    fun existing(context: Context, url: String): File? {
        val f = fileFor(context, url)
        // A zero-length file counts as a cache miss.
        return if (f.isFile && f.length() > 0) f else null
    }

    fun save(context: Context, url: String, bytes: ByteArray): File? {
        return try {
            val f = fileFor(context, url)
            f.writeBytes(bytes)
            writes++
            if (writes % TRIM_EVERY == 0) trim(context)
            f
        } catch (_: Throwable) { null }
    }

    fun trim(context: Context) {
        try {
            val d = dir(context)
            val files = d.listFiles()?.filter { it.isFile }?.sortedBy { it.lastModified() } ?: return
            var total = files.sumOf { it.length() }
            if (total <= MAX_BYTES) return
            var i = 0
            // Deletes oldest first: with 170 MB in total and files of 6 MB then 5 MB, both are
            // removed and 159 MB remain.
            while (total > MAX_BYTES && i < files.size) {
                total -= files[i].length()
                try { files[i].delete() } catch (_: Throwable) {}
                i++
            }
        } catch (_: Throwable) { }
    }

    private fun sha1(str: String): String {
        val bytes = MessageDigest.getInstance("SHA-1").digest(str.toByteArray(Charsets.UTF_8))
        // The twenty digest bytes become 40 lowercase hex characters.
        return bytes.joinToString("") { "%02x".format(it) }
    }
}
