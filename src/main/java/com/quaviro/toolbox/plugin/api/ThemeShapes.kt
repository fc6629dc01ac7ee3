package com.quaviro.toolbox.plugin.api

/** 主题圆角（dp）。 */
data class ThemeShapes(
    val small: Int,
    val medium: Int,
    val large: Int,
    val extraLarge: Int,
    val tile: Int,
    val navBar: Int,
)
