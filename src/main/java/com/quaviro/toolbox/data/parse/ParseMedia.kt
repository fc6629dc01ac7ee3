/*
 * Immutable value for one parsed share's media, with every field defaulting to empty.
 */
package com.quaviro.toolbox.data.parse

/**
 * 解析到的"媒体结果"
 * 一条分享可能同时包含视频、图片集、动态图片（Live Photos）
 */
data class ParseMedia(
    val title: String = "",
    val cover: String = "",
    val videoUrl: String = "",
    val images: List<String> = emptyList(),
    val livePhotos: List<LivePhoto> = emptyList(),
) {
    /**
     * A whitespace-only videoUrl counts as absent, and title and cover are ignored.
     */
    val hasContent: Boolean
        get() = videoUrl.isNotBlank() || images.isNotEmpty() || livePhotos.isNotEmpty()
}
