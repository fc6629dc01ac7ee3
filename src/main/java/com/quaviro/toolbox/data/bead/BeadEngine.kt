/*
 * Turns a bitmap into a square grid of catalogue colours. quantize crops the centre square, scales
 * it to n×n and matches each pixel to the palette entry with the smallest squared Lab distance,
 * using rgbToLab. If more distinct colours are used than maxColors allows, cells holding a dropped
 * colour are rematched among the kept ones. It then counts every final colour and returns the grid
 * and the counts as BeadPatternData. Both passes read the same pixel array and the same
 * precomputed palette Lab table.
 */
package com.quaviro.toolbox.data.bead

import android.graphics.Bitmap
import kotlin.math.cbrt
import kotlin.math.pow

/**
 * 美豆转图纯本地算法引擎：
 * 1. 中心裁剪为正方形 → 缩放到 N×N（双线性）；
 * 2. 每个像素在 CIELAB 空间匹配色板中最近色（ΔE76）；
 * 3. 可选减色：按使用频次保留前 [maxColors] 色，其余映射到仍保留的最近色；
 * 4. 统计每色用量，按用量降序输出配色清单。
 */
object BeadEngine {

    fun quantize(source: Bitmap, gridSize: Int, palette: List<BeadColor>, maxColors: Int = 48): BeadPatternData {
        // The grid side is clamped to 8..100, so 5 becomes 8 and 150 becomes 100. The result
        // reports this clamped n, not the requested value.
        val n = gridSize.coerceIn(8, 100)

        // 1. 中心裁剪 + 缩放
        val side = minOf(source.width, source.height).coerceAtLeast(1)
        // The offsets centre the largest square. For example, a 400×300 source gives side 300,
        // left 50 and top 0.
        val left = (source.width - side) / 2
        val top = (source.height - side) / 2
        val squared = Bitmap.createBitmap(source, left, top, side, side)
        val resized = Bitmap.createScaledBitmap(squared, n, n, true)
        // The crop is freed only when it is a separate intermediate. The crop or scale call can
        // return an existing instance, and recycling a shared one would break later reads.
        if (squared !== resized && squared !== source) squared.recycle()

        val pixels = IntArray(n * n)
        resized.getPixels(pixels, 0, n, 0, 0, n, n)
        // The pixels are copied out first, so the scaled bitmap can be released unless it is the
        // caller's source.
        if (resized !== source) resized.recycle()

        // The palette's Lab values are computed once and reused for every pixel and again in the
        // remapping pass.
        val paletteLabs = palette.map { rgbToLab(it.argb) }

        // 2. 每像素 → 最近色索引
        val mapped = IntArray(pixels.size)
        val freq = HashMap<Int, Int>()
        for (i in pixels.indices) {
            // Alpha is discarded and forced to opaque, so transparent pixels are matched by their
            // stored RGB alone.
            val argb = (pixels[i].toLong() and 0xFFFFFFL) or 0xFF000000L
            val lab = rgbToLab(argb)
            var bestIdx = 0
            var bestDist = Double.MAX_VALUE
            for (p in paletteLabs.indices) {
                val pl = paletteLabs[p]
                val dl = lab[0] - pl[0]
                val da = lab[1] - pl[1]
                val db = lab[2] - pl[2]
                // Squared ΔE76 is enough for ranking, so no square root is taken. The strict <
                // keeps the lower index when distances tie.
                val d = dl * dl + da * da + db * db
                if (d < bestDist) {
                    bestDist = d
                    bestIdx = p
                }
            }
            mapped[i] = bestIdx
            freq[bestIdx] = (freq[bestIdx] ?: 0) + 1
        }

        // 3. 减色：只保留前 maxColors 个高频色
        val allowed: List<Int> =
            if (maxColors in 1 until palette.size && freq.size > maxColors) {
                // Keeps the maxColors most-used indices. For example, a 48-colour palette with
                // maxColors 10 and 15 colours used keeps 10. This step is skipped when maxColors
                // is 0, negative or at least the palette size, or when no more colours are used
                // than the limit.
                freq.entries.sortedByDescending { it.value }.take(maxColors).map { it.key }
            } else {
                // Without reduction every index is allowed, so step 4 keeps each cell's first
                // match.
                palette.indices.toList()
            }

        // 4. 重新映射（就地生成网格 + 统计用量）
        val usage = LinkedHashMap<Int, Int>()
        val grid = List(n) { y ->
            List(n) { x ->
                val idx = mapped[y * n + x]
                // A cell whose first match survived keeps it, and any other cell is rematched
                // against the allowed indices only. The membership check scans the list once per
                // cell.
                val ci = if (idx in allowed) idx else {
                    val argb = (pixels[y * n + x].toLong() and 0xFFFFFFL) or 0xFF000000L
                    val lab = rgbToLab(argb)
                    var best = idx
                    var bestDist = Double.MAX_VALUE
                    for (p in allowed) {
                        val pl = paletteLabs[p]
                        val dl = lab[0] - pl[0]
                        val da = lab[1] - pl[1]
                        val db = lab[2] - pl[2]
                        val d = dl * dl + da * da + db * db
                        if (d < bestDist) {
                            bestDist = d
                            best = p
                        }
                    }
                    best
                }
                // Usage counts only final colours, so dropped colours never appear in it.
                usage[ci] = (usage[ci] ?: 0) + 1
                palette[ci]
            }
        }

        // The sort is stable, so colours with equal counts keep their first-appearance order from
        // the row-major scan.
        val usageList = usage.entries.sortedByDescending { it.value }.map { palette[it.key] to it.value }
        return BeadPatternData(gridSize = n, colors = grid, usage = usageList)
    }

    // ── sRGB(ARGB) → CIELAB（D65） ───────────────────────────────────────
    fun rgbToLab(argb: Long): DoubleArray {
        // Only the low 24 bits are read, and alpha is ignored.
        val r = ((argb shr 16) and 0xFF) / 255.0
        val g = ((argb shr 8) and 0xFF) / 255.0
        val b = (argb and 0xFF) / 255.0
        // gamma 解码
        fun lin(c: Double) = if (c <= 0.04045) c / 12.92 else ((c + 0.055) / 1.055).pow(2.4)
        val rl = lin(r)
        val gl = lin(g)
        val bl = lin(b)
        // sRGB → XYZ
        var x = 0.4124564 * rl + 0.3575761 * gl + 0.1804375 * bl
        val y = 0.2126729 * rl + 0.7151522 * gl + 0.0721750 * bl
        var z = 0.0193339 * rl + 0.1191920 * gl + 0.9503041 * bl
        // D65 参考白
        x /= 0.95047
        z /= 1.08883

        // Above 0.008856 this uses the cube root, and below it a linear segment takes over near
        // zero.
        fun f(t: Double) = if (t > 0.008856) cbrt(t) else 7.787 * t + 16.0 / 116.0
        val fx = f(x)
        val fy = f(y)
        val fz = f(z)
        // Worked values: white 0xFFFFFF gives X, Y and Z of about 1, so L* is about 100 and a* and
        // b* are about 0. Black gives f = 16/116 for all three, so L* = 0 and a* = b* = 0.
        val lStar = 116.0 * fy - 16.0
        val aStar = 500.0 * (fx - fy)
        val bStar = 200.0 * (fy - fz)
        return doubleArrayOf(lStar, aStar, bStar)
    }
}
