/*
 * Searches every active source at once for a keyword, bounding each search to 10 seconds and
 * turning errors or timeouts into empty card lists, so each active source yields one result.
 */
package com.quaviro.toolbox.data.movie

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withTimeoutOrNull

internal suspend fun MovieCore.searchAll(keyword: String): List<SourceResult> = coroutineScope {
    // Results are awaited in source order and then sorted by card count, largest first; the sort
    // is stable, so ties keep source order.
    activeSources().map { source -> async { sourceResult(source, keyword) } }.map { it.await() }
        .sortedByDescending { it.items.size }
}

private suspend fun MovieCore.sourceResult(source: MovieSource, keyword: String): SourceResult {
    val cards = withTimeoutOrNull(10_000) { searchInOrEmpty(source, keyword) } ?: emptyList()
    return SourceResult(source, cards)
}

private suspend fun MovieCore.searchInOrEmpty(source: MovieSource, keyword: String) = runCatching {
    searchIn(source, keyword)
}.getOrDefault(emptyList())
