package com.quaviro.toolbox.plugin.api

/** 主题字号。 */
data class ThemeTypography(
    val display: Float,
    val headline: Float,
    val title: Float,
    val subtitle: Float,
    val body: Float,
    val label: Float,
    val caption: Float,
    val scale: Float,
)
