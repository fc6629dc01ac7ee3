package com.quaviro.toolbox.data.movie

/** 一条观影记录：某部影片看到了哪一集 */
data class WatchRecord(
    val title: String,
    val sourceId: String,
    val sourceName: String = "",
    val vodId: String,
    val cover: String,
    val episode: String,
    val url: String,
    val pinned: Boolean = false,
    val updatedAt: Long       // 记录更新时间
)
