/*
 * Holds a saved paper as a flat, row-major list of color codes plus the palette they belong to,
 * and rebuilds the full color grid and the usage counts from them on demand.
 */
package com.quaviro.toolbox.data.bead

/** 持久化的拼豆作品：用紧凑的色号序列存储，加载时再还原成像素网格。 */
data class SavedBeadPaper(
    val id: String,
    val name: String,
    val createdAt: Long,
    val gridSize: Int,
    val paletteType: Int,
    val codes: List<String>,
    val sourcePath: String?,
) {
    /** 还原为可直接渲染/进编辑器的图纸；色号数量不符或色号不在色板中时返回 null。 */
    fun pattern(): BeadPatternData? {
        // Exactly gridSize² codes are required, so codes[r * gridSize + c] is the cell at row r,
        // column c.
        if (codes.size != gridSize * gridSize) return null
        val palette = BeadCatalog.palette(paletteType).associateBy { it.code }
        val grid = ArrayList<List<BeadColor>>(gridSize)
        // The map keeps insertion order, so after the stable descending sort by count, colors with
        // equal counts stay in first-seen order. For example, codes A, B, A, B, C give A×2, B×2,
        // C×1.
        val usage = linkedMapOf<String, Pair<BeadColor, Int>>()
        var idx = 0
        for (r in 0 until gridSize) {
            val row = ArrayList<BeadColor>(gridSize)
            for (c in 0 until gridSize) {
                // A single code that is not in the chosen palette stops the rebuild and returns
                // null.
                val color = palette[codes[idx++]] ?: return null
                row += color
                usage[color.code] = color to ((usage[color.code]?.second ?: 0) + 1)
            }
            grid += row
        }
        return BeadPatternData(gridSize, grid, usage.values.sortedByDescending { it.second })
    }
}
