/*
 * Measures and clears the app's cache directories. entries lists each cache root with its
 * exclusion set, and totalSize sums the size of each entry. sizeOf and countOf walk a tree,
 * skipping files under excluded directory names. clear empties a root but keeps the root itself.
 * Failures return 0 or false, and format renders byte counts.
 */
package com.quaviro.toolbox.data

import android.content.Context
import java.io.File
import java.util.Locale

/** 占用空间统计探针：文件树遍历与缓存目录清理。 */
object CacheProbe {

    /** 计算某一目录下文件的字节数；路径中含忽略目录名的文件不计入。 */
    fun sizeOf(dir: File?, exclude: Set<String> = emptySet()): Long {
        if (dir == null || !dir.exists()) return 0L
        // Any exception during the walk returns 0 for the whole tree, not a partial sum.
        return runCatching {
            if (dir.isFile) {
                dir.length()
            } else {
                // The "/name/" substring test excludes files at any depth under a directory with
                // that name, e.g. app_icons in cache/app_icons/a/b.png.
                dir.walkTopDown().filter { it.isFile && exclude.none { e -> it.path.contains("/$e/") } }.sumOf { it.length() }
            }
        }.getOrDefault(0L)
    }

    /** 统计某一目录下的文件数；路径中含忽略目录名的文件不计入。 */
    fun countOf(dir: File?, exclude: Set<String> = emptySet()): Int {
        if (dir == null || !dir.exists()) return 0
        return runCatching {
            if (dir.isFile) 1 else dir.walkTopDown().filter { it.isFile && exclude.none { e -> it.path.contains("/$e/") } }.count()
        }.getOrDefault(0)
    }

    /** 一根缓存目录的清理：只删根下各项（名称在忽略集中的跳过），不删顶层目录本身。 */
    fun clear(dir: File?, exclude: Set<String> = emptySet()): Boolean {
        if (dir == null || !dir.exists()) return false
        return runCatching {
            // If listFiles returns null, nothing is deleted and the result is still true.
            dir.listFiles()?.forEach { f ->
                if (exclude.none { it == f.name }) {
                    // The inner runCatching lets the remaining siblings be deleted after one
                    // fails.
                    runCatching { f.deleteRecursively() }
                }
            }
            // True means the listing ran, because the deleteRecursively results are ignored.
            true
        }.getOrDefault(false)
    }

    /** 列出应用的各缓存目录条目；应用缓存不计入单独列出的图片与广播子目录。 */
    fun entries(context: Context): List<CacheEntry> = listOf(
        CacheEntry("app", "应用缓存", "应用临时文件与普通缓存（cacheDir）", context.cacheDir, setOf("app_icons", "broadcast")),
        CacheEntry("external", "外部缓存", "外部存储上的缓存目录（externalCacheDir）", context.externalCacheDir),
        CacheEntry("code", "代码缓存", "运行时代码与编译缓存（codeCacheDir）", context.codeCacheDir),
        CacheEntry("nobackup", "无备份临时缓存", "不会被备份的临时文件（noBackupFilesDir）", context.noBackupFilesDir),
        CacheEntry("webview", "网页缓存", "内置浏览器与网页组件缓存", File(context.dataDir, "app_webview")),
        CacheEntry("image", "图片缓存", "应用图标与图片缓存", File(context.cacheDir, "app_icons")),
        CacheEntry("broadcast", "广播目录缓存", "广播临时落盘目录", File(context.cacheDir, "broadcast")),
    )

    /** 总和统计。 */
    fun totalSize(context: Context): Long = entries(context).sumOf { it.size }

    /** 格式化字节数为可读字符串。 */
    fun format(bytes: Long): String = when {
        // Zero and negative counts also take this branch.
        bytes < 1024 -> "$bytes B"
        // Locale.US always uses a dot as the decimal separator, e.g. 1536 gives "1.5 KB".
        bytes < 1024 * 1024 -> "%.1f KB".format(Locale.US, bytes / 1024.0)
        // For example, 5242880 gives "5.0 MB".
        bytes < 1024L * 1024 * 1024 -> "%.1f MB".format(Locale.US, bytes / 1024.0 / 1024)
        else -> "%.2f GB".format(Locale.US, bytes / 1024.0 / 1024 / 1024)
    }
}
