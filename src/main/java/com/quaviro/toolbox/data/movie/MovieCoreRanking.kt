package com.quaviro.toolbox.data.movie

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/** 异步拉取排行榜三页数据。 */
internal suspend fun CoroutineScope.rankingPages(core: MovieCore): List<MovieCard> =
    (1..3).map { pg ->
        async { runCatching { core.latest(pg) }.getOrDefault(emptyList()) }
    }.flatMap { it.await() }
