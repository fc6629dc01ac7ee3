package com.quaviro.toolbox.data.wallpaper

/**
 * Keeps separate thumbnail and full-size URLs; title and subtitle default to empty.
 */
data class WallpaperItem(
    val id: String,
    val sourceId: String,
    val thumbUrl: String,
    val fullUrl: String,
    val title: String = "",
    val subtitle: String = "",
)
