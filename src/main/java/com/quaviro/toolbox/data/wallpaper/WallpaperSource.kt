/*
 * Describes a wallpaper source, which is available with an empty note by default.
 */
package com.quaviro.toolbox.data.wallpaper

data class WallpaperSource(
    val id: String,
    val name: String,
    val desc: String,
    val available: Boolean = true,
    val note: String = "",
)
