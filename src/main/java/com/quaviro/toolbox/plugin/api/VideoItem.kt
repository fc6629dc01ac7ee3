package com.quaviro.toolbox.plugin.api

/** 视频列表项。 */
data class VideoItem(
    val id: String,
    val url: String,
    val playActionId: String? = null,   // 点击播放回调，可为空
    val isFolder: Boolean = false,      // 文件夹项：点击走 VideoGrid.switchActionId
)
