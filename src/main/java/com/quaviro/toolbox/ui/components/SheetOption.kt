package com.quaviro.toolbox.ui.components

/** 底部弹出选择器的选项 */
data class SheetOption(val label: String, val subtitle: String? = null, val selected: Boolean = false, val onClick: () -> Unit)
