package com.quaviro.toolbox.data.weight

/**
 * 重量历史项只记录原始输入和换算方向，结果在渲染时重新计算。
 */
data class WeightHistoryEntry(
    val input: String,
    val fromId: String,
    val toId: String,
)
