package com.quaviro.toolbox.data.metadata

/** 一条读取到的 EXIF 记录：字段定义 + 当前值。 */
data class ExifEntry(val field: ExifField, val value: String)
