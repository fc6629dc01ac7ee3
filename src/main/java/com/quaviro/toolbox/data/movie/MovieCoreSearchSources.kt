/*
 * Trims the title, then searches the other sources inside one coroutine scope.
 */
package com.quaviro.toolbox.data.movie

import kotlinx.coroutines.coroutineScope

/**
 * 去掉首尾空白后在各源里搜 [title]（排除 [exclude]），返回命中的源及结果卡片。
 */
suspend fun MovieCore.searchSources(title: String, exclude: MovieSource): List<SourceMatch> {
    val target = title.trim()
    // The scope returns only after every coroutine launched within it completes.
    return coroutineScope { matchSources(this@searchSources, exclude, target) }
}
