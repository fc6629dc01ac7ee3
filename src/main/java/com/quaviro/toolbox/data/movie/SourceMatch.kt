package com.quaviro.toolbox.data.movie

/** 换源结果：命中的源及其结果卡片。 */
data class SourceMatch(val source: MovieSource, val card: MovieCard)
