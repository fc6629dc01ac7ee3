package com.quaviro.toolbox.data.movie

/** 结果卡片，带所属源 */
data class MovieCard(
    val vodId: String,
    val sourceId: String,
    val sourceName: String,
    val title: String,
    val cover: String,
    val year: String,
    val area: String,
    val score: String,
    val remarks: String,
)
