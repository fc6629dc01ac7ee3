package com.quaviro.toolbox.plugin.api

/** 全屏上下滑视频流。插件构造视频列表，交互转发插件。 */
data class VideoFeed(
    val items: List<VideoItem>,
    val initialIndex: Int = 0,
    val pageActionId: String,           // 页选中回调（上/下一条）
    val longPressActionId: String,      // 长按回调
    val backActionId: String? = null,   // 返回回调，可为空
) : UiNode
