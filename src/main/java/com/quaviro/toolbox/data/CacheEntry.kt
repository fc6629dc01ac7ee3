/*
 * Describes one category of clearable cache. size and fileCount call CacheProbe again on every
 * read instead of storing a result.
 */
package com.quaviro.toolbox.data

import java.io.File

/** 描述一类可清理缓存。dir 可为 null。 */
data class CacheEntry(
    val key: String,
    val title: String,
    val subtitle: String,
    val dir: File?,
    /** 统计大小与文件数时排除的名称。 */
    val exclude: Set<String> = emptySet()
) {
    val size: Long get() = CacheProbe.sizeOf(dir, exclude)
    val fileCount: Int get() = CacheProbe.countOf(dir, exclude)
}
