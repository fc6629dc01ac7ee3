package com.quaviro.toolbox.plugin.api

/** 视频网格子页。交互转发插件。 */
data class VideoGrid(
    val items: List<VideoItem>,
    val title: LocalizedText,           // 页面标题（如"选择要播放的视频"）
    val clickActionId: String,          // 点击格子回调
    val backActionId: String? = null,   // 返回回调，可为空
    val columns: Int = 3,
    val emptyText: LocalizedText? = null, // 无项目时的空状态文案
    val longPressActionId: String? = null, // 长按事件转发给插件
    val switchActionId: String? = null,   // 点击文件夹格子回调，可为空
) : UiNode
