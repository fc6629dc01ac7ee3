/*
 * Fetches the same page for every id concurrently, concatenating results in id order.
 */
package com.quaviro.toolbox.data.movie

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

internal suspend fun MovieCore.animeMerged(ids: List<String>, page: Int): List<MovieCard> =
    coroutineScope {
        // Failed fetches count as empty.
        ids.map { id ->
            async { runCatching { filtered(id, "", "", page) }.getOrDefault(emptyList()) }
        }.flatMap { it.await() }
    }
