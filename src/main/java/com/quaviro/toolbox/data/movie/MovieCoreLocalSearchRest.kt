/*
 * Fetches one video-list page from a source while holding the search gate.
 */
package com.quaviro.toolbox.data.movie

internal suspend fun MovieCore.localSearchRest(source: MovieSource, page: Int): List<MovieCard> {
    searchGate.acquire()
    try {
        return runCatching {
            fetchList(source, mapOf("ac" to "videolist", "pg" to page.toString()))
        }.getOrDefault(emptyList())
    } finally {
        // In finally, so cancellation still releases it.
        searchGate.release()
    }
}
