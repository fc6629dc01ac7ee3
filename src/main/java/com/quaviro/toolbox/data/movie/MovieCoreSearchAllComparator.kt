/*
 * Orders per-source search results by item count, largest first.
 */
package com.quaviro.toolbox.data.movie

/** 全源聚合搜索结果按命中数降序排序比较器：
 *  命中最多的源排前面。
 */
internal class MovieCoreSearchAllComparator : Comparator<SourceResult> {
    /**
     * Equal counts return 0, so a stable sort keeps their input order.
     */
    override fun compare(a: SourceResult, b: SourceResult): Int =
        b.items.size.compareTo(a.items.size)
}
