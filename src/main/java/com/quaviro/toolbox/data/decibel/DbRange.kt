package com.quaviro.toolbox.data.decibel

/** 分贝范围信息 */
data class DbRange(
    val range: String,
    val level: String,
    val levelIndex: Int,
    val example: String,
    val tip: String,
)
