/*
 * Downloads whole media files over HTTP into a video_cache folder under a given data directory,
 * and reports whether a URL is already stored there. cachedFile and ensure both name the file by
 * the URL's MD5 hex plus .mp4, so one URL always maps to one path. ensure queues work on a single
 * background thread and uses the shared inFlight set to skip duplicates. A download lands in a
 * .part file and is renamed to the final name only after its size checks pass.
 */
package com.quaviro.toolbox.plugin

import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.Collections
import java.util.LinkedHashSet
import java.util.concurrent.Executors

/**
 * 插件协议视频的本地缓存。把媒体完整落盘到 `{dataDir}/video_cache/`，
 * 用每条 URL 的 MD5 作文件名保证稳定幂等。
 */
object PluginVideoCache {
    /**
     * There is one daemon worker thread, so downloads run one after another and the thread does
     * not keep the JVM alive.
     */
    private val executor = Executors.newSingleThreadExecutor { r ->
        Thread(r, "plugin-video-cache").apply { isDaemon = true }
    }
    /** 正在下载的 URL 键（去重，避免同一视频并发下载多份）。 */
    private val inFlight = Collections.synchronizedSet(LinkedHashSet<String>())

    fun cacheDir(dataDir: File): File = File(dataDir, "video_cache").apply { mkdirs() }

    /** 命中本地缓存返回文件（size>0），否则 null。 */
    fun cachedFile(dataDir: File, url: String): File? {
        val f = File(cacheDir(dataDir), "${keyOf(url)}.mp4")
        return if (f.isFile && f.length() > 0L) f else null
    }

    /** 后台把 [url] 下载到本地（未缓存且未进行中才下）。 */
    fun ensure(dataDir: File, url: String) {
        if (url.isBlank()) return
        val target = File(cacheDir(dataDir), "${keyOf(url)}.mp4")
        if (target.isFile && target.length() > 0L) return
        val key = keyOf(url)
        // add returns false when the key is already queued or downloading, so repeat calls for the
        // same URL do nothing until the first one finishes.
        if (!inFlight.add(key)) return
        executor.execute {
            val tmp = File(target.parentFile, "${target.name}.part")
            runCatching {
                val connection = URL(url).openConnection() as HttpURLConnection
                try {
                    connection.connectTimeout = 15000
                    connection.readTimeout = 25000
                    connection.instanceFollowRedirects = true
                    connection.setRequestProperty("User-Agent", "Mozilla/5.0")
                    val code = connection.responseCode
                    if (code !in 200..299) return@runCatching
                    // This is -1 when the server sends no Content-Length, and the expected > 0
                    // check below then skips the size comparison.
                    val expected = connection.contentLengthLong
                    connection.inputStream.use { input ->
                        tmp.outputStream().use { out -> input.copyTo(out) }
                    }
                    if (tmp.length() <= 0L) { tmp.delete(); return@runCatching }
                    // 大小对齐（有Content-Length时）才算完整；否则可能是半截连接，丢弃重来
                    if (expected > 0L && tmp.length() != expected) { tmp.delete(); return@runCatching }
                    if (target.exists()) target.delete()
                    tmp.renameTo(target)
                } finally {
                    connection.disconnect()
                }
            }
            // This clears a leftover .part file, for example when copyTo threw mid-stream. The key
            // is removed afterwards even on failure, so a later ensure call can retry the
            // download.
            if (tmp.exists() && !target.exists()) tmp.delete()
            inFlight.remove(key)
        }
    }

    /**
     * MD5 of the URL's bytes, written as 32 lowercase hex digits with two per byte via %02x.
     */
    fun keyOf(url: String): String =
        MessageDigest.getInstance("MD5")
            .digest(url.toByteArray())
            .joinToString("") { "%02x".format(it) }
}
