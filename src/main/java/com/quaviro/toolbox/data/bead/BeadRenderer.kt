/*
 * Lays out a bead pattern as one white ARGB_8888 bitmap with a title, a grid of colored beads each
 * labelled with its code, thin cell lines with red quarter lines, and a footer with totals and a
 * legend built from pattern.usage. Every size comes from one cell size and is scaled by cellPx /
 * 18, so the whole sheet grows or shrinks together. The bitmap height is fixed up front from the
 * grid and the legend's row count, so everything drawn later has to fit inside it.
 */
package com.quaviro.toolbox.data.bead

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import kotlin.math.pow

/** 把拼豆图纸排版渲染为一张可打印/可保存的 Bitmap。 */
object BeadRenderer {

    /**
     * @param title 左上角的标题。
     */
    fun render(pattern: BeadPatternData, title: String): Bitmap {
        val n = pattern.gridSize
        // The grid aims for about 2400 px wide, but each cell stays between 18 and 48 px. For
        // example, n = 48 gives 50, which is clamped to 48; n = 100 gives 24; n = 200 gives 12,
        // which is raised to 18, so large grids make wider images.
        val cellPx = (2400f / n).coerceIn(18f, 48f)
        val padding = 32f * cellPx / 18f
        val titleHeight = 30f * cellPx / 18f
        val gridTop = padding + titleHeight * 1.9f
        val gridPx = n * cellPx
        // The sheet is at least 720 px wide so the title and legend have room when the grid is
        // small; the grid is then centered by titleX.
        val width = (padding * 2 + gridPx).coerceAtLeast(720f).toInt()

        // 色号图例在底部：自适应列数，单色名 + 颗数
        val titleFontPx = 30f * cellPx / 18f
        val statsFontPx = 24f * cellPx / 18f
        val nameFontPx = 14f * cellPx / 18f
        val countFontPx = 12f * cellPx / 18f
        val swatchRadiusPx = 13f * cellPx / 18f
        val itemHeight = (44f * cellPx / 18f).coerceAtLeast(44f)
        // There is one legend column per 240 px of width, kept between 1 and 5. For example, a
        // 2485 px sheet (n = 100) gets 5 columns. rows is the ceiling of usage.size / cols, so 12
        // colors in 5 columns take 3 rows.
        val cols = ((width / 240f).toInt()).coerceIn(1, 5)
        val rows = (pattern.usage.size + cols - 1) / cols
        val statsHeight = 44f * cellPx / 18f
        val footerHeight = statsHeight + rows * itemHeight + padding

        // The height must include the whole footer laid out below, because anything drawn past the
        // bitmap's bottom edge is cut off.
        val height = (gridTop + gridPx + footerHeight + padding * 0.5f).toInt()
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)

        // ---- 标题（左上角）----
        val titlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0xFF1C1B1F.toInt()
            textSize = titleFontPx
            typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
            isFakeBoldText = true
        }
        // This is the grid's left edge, which centers the grid horizontally; the title uses the
        // same x so the two line up.
        val titleX = (width - gridPx) / 2f
        canvas.drawText(title, titleX, padding + titleHeight, titlePaint)

        // ---- 网格（彩色圆珠 + 色号）----
        val cellFill = Paint(Paint.ANTI_ALIAS_FLAG)
        val digitPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textAlign = Paint.Align.CENTER
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            // The label size scales with the cell but never drops below 8 px, so an 18 px cell
            // gets 8 px labels rather than 5.76.
            textSize = (cellPx * 0.32f).coerceIn(8f, 28f)
        }
        val showDigits = cellPx >= 14f
        for (row in 0 until n) {
            for (col in 0 until n) {
                val color = pattern.colors[row][col]
                val left = titleX + col * cellPx
                val top = gridTop + row * cellPx
                val cx = left + cellPx / 2f
                val cy = top + cellPx / 2f
                cellFill.color = color.argb.toInt()
                canvas.drawCircle(cx, cy, cellPx * 0.42f, cellFill)
                // 细边，让浅色格子可辨
                cellFill.style = Paint.Style.STROKE
                cellFill.strokeWidth = 1f
                cellFill.color = 0x22000000
                canvas.drawCircle(cx, cy, cellPx * 0.42f, cellFill)
                // cellFill is shared by all cells, so its style is reset to FILL after the outline
                // is stroked; without this, every later bead would be drawn as a ring only.
                cellFill.style = Paint.Style.FILL
                if (showDigits) {
                    // 浅色珠子用深色字，深色珠子用白字
                    digitPaint.color = if (luminance(color.argb) > 0.5) 0xDD1C1B1F.toInt() else 0xEEFFFFFF.toInt()
                    // Moving the baseline down by about a third of the text size roughly centers
                    // the code vertically on the bead.
                    canvas.drawText(color.code, cx, cy + digitPaint.textSize * 0.35f, digitPaint)
                }
            }
        }

        // 细网格线（凸显但不喧宾夺主）
        val grid = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0x33000000
            strokeWidth = 1f
            style = Paint.Style.STROKE
        }
        // Drawing n + 1 lines in each direction covers both outer borders.
        for (i in 0..n) {
            canvas.drawLine(titleX + i * cellPx, gridTop, titleX + i * cellPx, gridTop + gridPx, grid)
            canvas.drawLine(titleX, gridTop + i * cellPx, titleX + gridPx, gridTop + i * cellPx, grid)
        }
        // 粗线把网格四等分，便于分区数格子
        val major = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0xFFE53935.toInt()
            strokeWidth = (cellPx * 0.12f).coerceIn(2.5f, 5f)
            style = Paint.Style.STROKE
        }
        // Three lines per axis are drawn at quarter points of gridPx. For n = 48 they fall every
        // 12 cells, but when n is not divisible by 4 they cross through the middle of cells.
        for (i in 1 until 4) {
            canvas.drawLine(titleX + i * gridPx / 4, gridTop, titleX + i * gridPx / 4, gridTop + gridPx, major)
            canvas.drawLine(titleX, gridTop + i * gridPx / 4, titleX + gridPx, gridTop + i * gridPx / 4, major)
        }

        // ---- 底部色号图例 ----
        val footerY = gridTop + gridPx
        val bg = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFF7F2FA.toInt() }
        // The footer background spans the full bitmap width, not just the width of the grid.
        canvas.drawRect(0f, footerY, width.toFloat(), footerY + footerHeight, bg)
        val divider = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x1F000000 }
        canvas.drawRect(0f, footerY, width.toFloat(), footerY + 2f, divider)

        val statsPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0xFF49454F.toInt()
            textSize = statsFontPx
        }
        val stats = "${n}×$n  ·  ${pattern.colorCount} 色  ·  共 ${pattern.beadCount} 颗"
        canvas.drawText(stats, padding, footerY + statsHeight * 0.75f, statsPaint)

        // 色号图例：自适应列数，每项为色块、色号、色名和颗数
        val legendTop = footerY + statsHeight
        val colW = (width - padding * 2) / cols
        // Legend entries fill row by row in usage order; with 5 columns, entry 7 lands in row 1,
        // column 2.
        for ((idx, entry) in pattern.usage.withIndex()) {
            val (color, count) = entry
            val col = idx % cols
            val row = idx / cols
            val x = padding + col * colW
            val y = legendTop + row * itemHeight
            // 小色块
            val swatch = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                this.color = color.argb.toInt()
                style = Paint.Style.FILL
            }
            val r = swatchRadiusPx
            canvas.drawCircle(x + r, y + itemHeight / 2f, r, swatch)
            val swatchEdge = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                this.color = 0x33000000
                style = Paint.Style.STROKE
                strokeWidth = 1.5f * cellPx / 18f
            }
            canvas.drawCircle(x + r, y + itemHeight / 2f, r, swatchEdge)

            // 色号
            val codePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                this.color = 0xFF1C1B1F.toInt()
                textSize = nameFontPx
                typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            }
            // 色名 + 颗数
            val namePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                this.color = 0xFF49454F.toInt()
                textSize = countFontPx
            }
            // The text starts after the swatch's diameter plus an 8 px gap.
            val tx = x + r * 2 + 8f
            canvas.drawText(color.code, tx, y + itemHeight * 0.42f, codePaint)
            val line2 = "${color.name}  ×$count"
            canvas.drawText(line2, tx, y + itemHeight * 0.78f, namePaint)
        }

        return bitmap
    }

    /**
     * Converts an sRGB channel value in 0..1 to linear light, as in the WCAG relative luminance
     * formula.
     */
    private fun relLum(c: Double): Double =
        if (c <= 0.03928) c / 12.92 else ((c + 0.055) / 1.055).pow(2.4)

    /**
     * Reads red, green and blue from bits 16–23, 8–15 and 0–7; alpha is ignored, so translucent
     * colors are judged as if they were opaque.
     */
    private fun luminance(argb: Long): Double {
        val r = relLum(((argb shr 16) and 0xFFL) / 255.0)
        val g = relLum(((argb shr 8) and 0xFFL) / 255.0)
        val b = relLum((argb and 0xFFL) / 255.0)
        return 0.2126 * r + 0.7152 * g + 0.0722 * b
    }
}
