/*
 * Orders rows by sizeBytes in descending order, so the largest comes first.
 */
package com.quaviro.toolbox.data

/** 按应用体积从大到小比较。 */
class AppSizeDescendingComparator<T> : Comparator<AppRow> {
    override fun compare(a: AppRow, b: AppRow): Int =
        compareValues(b.sizeBytes, a.sizeBytes)
}
