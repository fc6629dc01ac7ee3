/*
 * Holds one page of wallpaper items and whether another page follows.
 */
package com.quaviro.toolbox.data.wallpaper

data class WallpaperPage(
    val items: List<WallpaperItem>,
    val hasMore: Boolean,
)
