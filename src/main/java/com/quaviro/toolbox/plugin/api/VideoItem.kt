package com.quaviro.toolbox.plugin.api

/** 视频列表项。 */
data class VideoItem(
    val id: String,
    val url: String,
)
