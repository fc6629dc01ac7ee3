/*
 * Maps the on-screen viewfinder (box width, zoom and pan offset) back to a square region of the
 * bitmap. It then cuts that region into a 3×3 grid and saves each tile as a PNG, counting the
 * saves that return non-null.
 */
package com.quaviro.toolbox.ui.screens.gridcut

import android.content.Context
import android.graphics.Bitmap

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize

import kotlin.math.min
import kotlin.math.roundToInt

/** 按当前取景裁出正方形区域，切成 3×3 九张图保存到工具目录，返回成功保存的张数；出错时返回 0。 */
internal fun countTiles(
    bitmap: Bitmap,
    context: Context,
    boxSizeState: MutableState<IntSize>,
    zoomState: MutableState<Float>,
    offsetState: MutableState<Offset>,
): Int {
    return try {
        val boxSize = boxSizeState.value
        // Scale at zoom 1 makes the bitmap's shorter side fill the box width, e.g. box 900 on a
        // 3000×2000 bitmap gives 900/2000 = 0.45.
        val baseScale = boxSize.width.toFloat() / min(bitmap.width, bitmap.height)
        val effectiveScale = baseScale * zoomState.value
        // Box width in bitmap pixels: at zoom 2, 900/0.9 = 1000, capped at the shorter side.
        val cropEdge = (boxSize.width / effectiveScale).roundToInt()
            .coerceAtMost(min(bitmap.width, bitmap.height))
        // 裁剪区域太小，无法切成 3×3
        if (cropEdge < 9) return 0
        val cx = bitmap.width / 2f
        val cy = bitmap.height / 2f
        val half = cropEdge / 2f
        // The screen offset is divided by the scale to get bitmap pixels and subtracted from the
        // centre; the clamp keeps the whole square inside the bitmap.
        val centerX = (cx - offsetState.value.x / effectiveScale).coerceIn(half, bitmap.width - half)
        val centerY = (cy - offsetState.value.y / effectiveScale).coerceIn(half, bitmap.height - half)
        val left = (centerX - half).roundToInt().coerceIn(0, bitmap.width - cropEdge)
        val top = (centerY - half).roundToInt().coerceIn(0, bitmap.height - cropEdge)
        // Integer division can leave up to 2 pixels unused at the right and bottom, e.g. 1000/3 =
        // 333.
        val tile = cropEdge / 3
        var count = 0
        val ts = com.quaviro.toolbox.data.media.ImageIo.timestamp()
        var idx = 1
        for (row in 0 until 3) {
            for (col in 0 until 3) {
                // Tiles are taken row by row, so names 1 to 9 run left to right, top to bottom.
                val tileBitmap = Bitmap.createBitmap(bitmap, left + col * tile, top + row * tile, tile, tile)
                val name = "gridcut_${ts}_${idx}.png"
                val ok = com.quaviro.toolbox.data.media.ImageIo.saveToToolDir(context, tileBitmap, "九宫格切图", name)
                tileBitmap.recycle()
                if (ok != null) count++
                idx++
            }
        }
        count
    } catch (_: Throwable) {
        0
    }
}
