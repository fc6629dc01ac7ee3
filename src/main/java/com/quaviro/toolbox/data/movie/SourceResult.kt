package com.quaviro.toolbox.data.movie

/**
 * 单源搜索结果：某一源（[source]）及其影片列表（[items]）。
 */
data class SourceResult(val source: MovieSource, val items: List<MovieCard>)
