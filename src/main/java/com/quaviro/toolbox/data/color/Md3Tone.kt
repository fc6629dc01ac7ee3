/*
 * Builds tonal palettes from one seed ARGB color. The seed is converted to L*a*b*, and its hue
 * angle and chroma are read from a and b. Each palette then fixes a hue and a chroma and renders
 * every entry of TONES as L* with a and b held constant.
 */
package com.quaviro.toolbox.data.color

import androidx.core.graphics.ColorUtils
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin

/**
 * 由种子色在 L*a*b 空间中取得色相与色度，再在固定 L*（色调）下按给定色相与色度生成各调色板。
 */
object Md3Tone {
    /**
     * Tone values used as L* lightness, from 0 (black) to 100 (white).
     */
    val TONES = listOf(0, 10, 20, 30, 40, 50, 60, 70, 80, 90, 95, 99, 100)

    fun seedOf(argb: Long): ToneSeed {
        val lab = DoubleArray(3)
        ColorUtils.colorToLAB(argb.toInt(), lab)
        val chroma = Math.hypot(lab[1], lab[2])
        var hue = Math.toDegrees(Math.atan2(lab[2], lab[1]))
        // atan2 returns −180 to 180 degrees, and shifting negative angles keeps hue in 0 to 360.
        if (hue < 0) hue += 360.0
        return ToneSeed(hue, chroma, lab[0])
    }

    private fun build(name: String, en: String, hue: Double, chroma: Double): TonePalette {
        val hr = Math.toRadians(hue)
        val a = chroma * cos(hr)
        val b = chroma * sin(hr)
        val map = TONES.associateWith { t ->
            val argb = ColorUtils.LABToColor(t.toDouble(), a, b)
            // Masks to unsigned 32 bits so that colors with the alpha bit set stay positive as a
            // Long.
            argb.toLong() and 0xFFFFFFFFL
        }
        return TonePalette(name, en, map)
    }

    fun palettes(argb: Long): List<TonePalette> {
        val s = seedOf(argb)
        // Primary chroma is raised to at least 48, tertiary rotates hue by 60 degrees, and error
        // uses a fixed hue and chroma.
        return listOf(
            build("主色", "Primary", s.hue, max(48.0, s.chroma)),
            build("次要色", "Secondary", s.hue, 16.0),
            build("第三色", "Tertiary", s.hue + 60.0, 24.0),
            build("中性色", "Neutral", s.hue, 4.0),
            build("中性变体", "Neutral Variant", s.hue, 8.0),
            build("错误色", "Error", 25.0, 84.0),
        )
    }

    /**
     * Drops the alpha byte and prints the remaining six hex digits.
     */
    fun hex(argb: Long): String = "#%06X".format(argb and 0xFFFFFFL)
}
