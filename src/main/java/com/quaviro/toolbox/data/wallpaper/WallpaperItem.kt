package com.quaviro.toolbox.data.wallpaper

/**
 * Keeps separate thumbnail and full-size URLs; title and category default to empty.
 */
data class WallpaperItem(
    val id: String,
    val sourceId: String,
    val thumbnailUrl: String,
    val fullUrl: String,
    val title: String = "",
    val category: String = "",
)
