package com.quaviro.toolbox.data.dailyhot

/** 一个榜单。 */
data class DailyHotBoard(
    val platformName: String,
    val type: String,
    val description: String,
    val link: String,
    val total: Int,
    val updated: Long,
    val entries: List<DailyHotEntry>,
)
