/*
 * Searches all active sources except an optional excluded one concurrently, keeping one card from
 * each source that returns any.
 */
package com.quaviro.toolbox.data.movie

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

internal suspend fun MovieCore.searchSources(target: String, exclude: MovieSource?): List<SourceMatch> =
    coroutineScope {
        activeSources().filter { it.id != exclude?.id }
            .map { source -> async { sourceMatch(source, target) } }
            .mapNotNull { it.await() }
    }

private suspend fun MovieCore.sourceMatch(source: MovieSource, target: String): SourceMatch? =
    runCatching { searchIn(source, target) }.getOrDefault(emptyList())
        .let { it.firstOrNull { card -> card.title.trim() == target } ?: it.firstOrNull() }
        ?.let { SourceMatch(source, it) }
