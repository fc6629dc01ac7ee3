/*
 * Searches one source by title: page 1 of the video list is fetched first, then pages 2 to 16
 * concurrently under an 11-second cap, and the cards are merged, deduplicated by vodId and
 * filtered by a case-insensitive title match.
 */
package com.quaviro.toolbox.data.movie

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withTimeoutOrNull

/** 局部暴力搜索：拉取最多 16 页 videolist，
 *  逐条标题匹配，结果合并去重。
 */
internal suspend fun CoroutineScope.localSearchBody(
    core: MovieCore, src: MovieSource, word: String,
): List<MovieCard> {
    val key = word.lowercase()
    val first = runCatching { core.fetchList(src, mapOf("ac" to "videolist", "pg" to "1")) }
        .getOrDefault(emptyList())
    // An empty or failed first page skips all other fetches.
    if (first.isEmpty()) return emptyList()

    // 其余页并发拉取，超时则放弃，只用第一页
    val pages = withTimeoutOrNull(11_000L) {
        coroutineScope {
            (2..16).map { pg ->
                async {
                    runCatching { core.fetchList(src, mapOf("ac" to "videolist", "pg" to pg.toString())) }
                        .getOrDefault(emptyList())
                }
            }.flatMap { it.await() }
        }
    }.orEmpty()

    // distinctBy keeps the first card per vodId, so page-1 copies win over later pages.
    return (first + pages)
        .distinctBy { it.vodId }
        .filter { it.title.lowercase().contains(key) }
}
