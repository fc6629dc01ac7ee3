/*
 * Carries one quantize result: the colour grid plus per-colour counts, busiest first.
 */
package com.quaviro.toolbox.data.bead

/** 美豆转图结果：N×N 色号网格 + 按用量降序的配色清单。 */
data class BeadPatternData(
    val gridSize: Int,
    val colors: List<List<BeadColor>>, // colors[y][x]
    val usage: List<Pair<BeadColor, Int>>, // 代表色 → 个数
) {
    val beadCount: Int get() = gridSize * gridSize
    /**
     * Distinct colours actually used.
     */
    val colorCount: Int get() = usage.size
}
