package com.quaviro.toolbox.ui.screens.movie

/** 一次筛选组合，各项默认为空字符串。 */
internal data class FilterSelection(
    val typeId: String = "",
    val year: String = "",
    val area: String = ""
)
