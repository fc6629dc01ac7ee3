package com.quaviro.toolbox.data.dailyhot

/** 一个榜单里的条目。 */
data class DailyHotEntry(
    val id: String,
    val title: String,
    val desc: String,
    val cover: String,
    val author: String,
    val hot: Long,
    /** 打开链接。 */
    val url: String,
    /** 移动端链接。 */
    val mobileUrl: String,
    val timestamp: Long,
)
