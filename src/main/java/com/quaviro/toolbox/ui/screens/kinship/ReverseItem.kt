package com.quaviro.toolbox.ui.screens.kinship

/** 反查单行：条目及其路径文本。 */
data class ReverseItem(
    val entry: KinEntry,
    val text: String,
)
