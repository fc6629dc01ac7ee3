package com.quaviro.toolbox.data.metadata

/**
 * 一个 EXIF 标签的展示定义：用户可读标签 + 分类 + 是否可编辑 + 取值提示。
 */
data class ExifField(
    val tag: String,
    val label: String,
    val group: String,
    val editable: Boolean = false,
    val hint: String = ""
)
