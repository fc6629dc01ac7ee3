package com.quaviro.toolbox.data.movie

/**
 * 影片详情页数据：海报 + 元数据 + 各播放线路。
 */
data class MovieDetail(
    val vodId: String,
    val sourceId: String,
    val sourceName: String,
    val title: String,
    val cover: String,
    val description: String,
    val year: String,
    val area: String,
    val score: String,
    val remarks: String,
    /** 各播放线路。 */
    val lines: List<MovieLine>,
)
