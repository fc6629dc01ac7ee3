/*
 * Blurs a bitmap by copying its pixels into an int array, running three passes of a separable
 * sliding-window box blur and writing the result into a new ARGB_8888 bitmap. Each pass averages
 * rows from pix into temp, then columns from temp back into pix, so pix holds the result after
 * every pass and temp is only scratch. Out-of-range neighbours are clamped to the nearest edge
 * pixel.
 */
package com.quaviro.toolbox.data.media

import android.graphics.Bitmap

/**
 * 通过 [radiusOf] 把 0~100 的强度映射到半径，调用 [blur] 即可得到模糊后的新 Bitmap。
 * 半径 ≤ 0 时直接原样返回。
 */
object StackBlur {

    /** 把强度（0~100）映射为实际半径（1~50）。线性且单调。 */
    fun radiusOf(strength: Int): Int = (strength.coerceIn(0, 100) * 49 / 100) + 1

    /** 对 [source] 做指定半径的模糊，返回新 Bitmap（不修改入参）。 */
    fun blur(source: Bitmap, radius: Int): Bitmap {
        // A non-positive radius returns the same instance, not a copy, so callers may get their
        // input back.
        if (radius <= 0) return source
        val w = source.width
        val h = source.height
        if (w <= 0 || h <= 0) return source
        val pix = IntArray(w * h)
        source.getPixels(pix, 0, w, 0, 0, w, h)

        // One scratch buffer serves all three passes, because each pass fully overwrites it before
        // reading it.
        val temp = IntArray(w * h)
        // 三次 box blur 近似高斯，且开销与半径无关（滑窗）。
        repeat(3) { boxBlur(pix, temp, w, h, radius) }

        val out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        out.setPixels(pix, 0, w, 0, 0, w, h)
        return out
    }

    private fun boxBlur(pix: IntArray, temp: IntArray, w: Int, h: Int, r: Int) {
        // div is the window width; for r = 2 the sum of 5 pixels is divided by 5, truncating
        // toward zero.
        val div = r * 2 + 1

        // 水平：pix -> temp
        for (y in 0 until h) {
            var sa = 0; var sr = 0; var sg = 0; var sb = 0
            val base = y * w
            // The first window for x = 0 spans -r..r; clamping counts pixel 0 r+1 times, which
            // weights the edge.
            for (i in -r..r) {
                val p = pix[base + i.coerceIn(0, w - 1)]
                // ushr keeps alpha in 0..255; shr would sign-extend opaque pixels to negative
                // values.
                sa += p ushr 24
                sr += (p shr 16) and 0xFF
                sg += (p shr 8) and 0xFF
                sb += p and 0xFF
            }
            for (x in 0 until w) {
                temp[base + x] =
                    ((sa / div) shl 24) or ((sr / div) shl 16) or ((sg / div) shl 8) or (sb / div)
                // Slide the window one step: for r = 2 and x = 0 the window -2..2 becomes -1..3,
                // so index 3 is added and clamped index 0 is removed.
                val addIdx = base + (x + r + 1).coerceIn(0, w - 1)
                val subIdx = base + (x - r).coerceIn(0, w - 1)
                val pa = pix[addIdx]; val ps = pix[subIdx]
                sa += (pa ushr 24) - (ps ushr 24)
                sr += ((pa shr 16) and 0xFF) - ((ps shr 16) and 0xFF)
                sg += ((pa shr 8) and 0xFF) - ((ps shr 8) and 0xFF)
                sb += (pa and 0xFF) - (ps and 0xFF)
            }
        }

        // 垂直：temp -> pix
        for (x in 0 until w) {
            var sa = 0; var sr = 0; var sg = 0; var sb = 0
            for (i in -r..r) {
                // Column pass: the row index is clamped to 0..h-1 and then scaled by w to reach
                // column x.
                val p = temp[i.coerceIn(0, h - 1) * w + x]
                sa += p ushr 24
                sr += (p shr 16) and 0xFF
                sg += (p shr 8) and 0xFF
                sb += p and 0xFF
            }
            for (y in 0 until h) {
                pix[y * w + x] =
                    ((sa / div) shl 24) or ((sr / div) shl 16) or ((sg / div) shl 8) or (sb / div)
                val addIdx = (y + r + 1).coerceIn(0, h - 1) * w + x
                val subIdx = (y - r).coerceIn(0, h - 1) * w + x
                val pa = temp[addIdx]; val ps = temp[subIdx]
                sa += (pa ushr 24) - (ps ushr 24)
                sr += ((pa shr 16) and 0xFF) - ((ps shr 16) and 0xFF)
                sg += ((pa shr 8) and 0xFF) - ((ps shr 8) and 0xFF)
                sb += (pa and 0xFF) - (ps and 0xFF)
            }
        }
    }
}
