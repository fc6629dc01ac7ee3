/*
 * Parses typed hex, RGB, CMYK and HSV text into color values and converts between those models,
 * with RGB as the hub. The parsers return null on malformed or out-of-range input instead of
 * throwing. The converters clamp their results into range. CMYK and HSV keep their components as
 * percentages, and hue stays in degrees.
 */
package com.quaviro.toolbox.data.color

import android.graphics.Color
import kotlin.math.abs
import kotlin.math.roundToInt
import java.util.Locale

object ColorCode {
    /**
     * Rounds to one decimal and drops a trailing .0, so 12.34 becomes 123.4, rounds to 123 and
     * gives "12.3", while 5.0 gives "5"; Locale.ROOT keeps the dot as the decimal separator.
     */
    fun trim(value: Double): String {
        val rounded = (value * 10).roundToInt() / 10.0
        return if (abs(rounded - rounded.toInt()) < 0.0001) rounded.toInt().toString() else "%.1f".format(Locale.ROOT, rounded)
    }

    fun hexToRgb(input: String): RgbColor? {
        // Accepts a #, 0x or 0X prefix in either letter case; uppercasing means isHexDigit only
        // has to check A to F.
        var hex = input.trim().removePrefix("#").removePrefix("0x").removePrefix("0X").uppercase()
        if (hex.length == 3 && hex.all(::isHexDigit)) {
            // Expands shorthand by doubling each digit, so "abc" becomes "AABBCC", which is (170,
            // 187, 204).
            hex = hex.map { "$it$it" }.joinToString("")
        }
        if (hex.length != 6 || !hex.all(::isHexDigit)) return null
        // Six hex digits fit in 24 bits, so narrowing the Long to an Int loses nothing.
        val value = hex.toLong(16).toInt()
        return RgbColor((value shr 16) and 0xFF, (value shr 8) and 0xFF, value and 0xFF)
    }

    private fun isHexDigit(char: Char): Boolean =
        char in '0'..'9' || char in 'A'..'F'

    fun parseRgb(input: String): RgbColor? {
        // Runs of more than three digits are split, so "1234" yields 123 and 4; only the first
        // three numbers are used.
        val values = Regex("(\\d{1,3})").findAll(input)
            .map { it.value.toIntOrNull() }
            .toList()
        if (values.size < 3) return null
        val r = values[0] ?: return null
        val g = values[1] ?: return null
        val b = values[2] ?: return null
        return if (r !in 0..255 || g !in 0..255 || b !in 0..255) null else RgbColor(r, g, b)
    }

    fun parseCmyk(input: String): CmykColor? {
        val values = Regex("(\\d+\\.?\\d*)").findAll(input)
            .mapNotNull { it.value.toDoubleOrNull() }
            .toList()
        if (values.size < 4) return null
        var (c, m, y, k) = values
        // All-fractional input is read as 0 to 1 ratios, so 0.2, 0.5, 0, 1 becomes 20, 50, 0, 100.
        val asRatio = listOf(c, m, y, k).all { it <= 1 } && c + m + y + k <= 4
        if (asRatio) {
            c *= 100
            m *= 100
            y *= 100
            k *= 100
        } else if (listOf(c, m, y, k).any { it > 100 }) {
            return null
        }
        return if (listOf(c, m, y, k).any { it !in 0.0..100.0 }) null else CmykColor(c, m, y, k)
    }

    fun parseHsv(input: String): HsvValue? {
        val values = Regex("(\\d+\\.?\\d*)").findAll(input)
            .mapNotNull { it.value.toDoubleOrNull() }
            .toList()
        if (values.size < 3) return null
        var (h, s, v) = values
        // Only saturation and value are rescaled from ratios; hue is always read as degrees.
        if (s <= 1 && v <= 1 && s + v < 2.5) {
            s *= 100
            v *= 100
        }
        return if (h !in 0.0..360.0 || s !in 0.0..100.0 || v !in 0.0..100.0) null else HsvValue(h, s, v)
    }

    fun cmykToRgb(cmyk: CmykColor): RgbColor {
        // Example: cmyk(0, 100, 100, 0) gives a black factor of 1 and RGB (255, 0, 0).
        val k = cmyk.k.div(100).coerceIn(0.0, 1.0)
        val black = 1 - k
        val r = (1 - cmyk.c / 100) * black * 255
        val g = (1 - cmyk.m / 100) * black * 255
        val b = (1 - cmyk.y / 100) * black * 255
        return RgbColor(r.roundToInt().coerceIn(0, 255), g.roundToInt().coerceIn(0, 255), b.roundToInt().coerceIn(0, 255))
    }

    fun hsvToRgb(hsv: HsvValue): RgbColor {
        val color = Color.HSVToColor(floatArrayOf(hsv.h.toFloat(), (hsv.s / 100.0).toFloat(), (hsv.v / 100.0).toFloat()))
        return RgbColor(Color.red(color), Color.green(color), Color.blue(color))
    }

    fun rgbToCmyk(rgb: RgbColor): CmykColor {
        val r = rgb.r / 255.0
        val g = rgb.g / 255.0
        val b = rgb.b / 255.0
        val k = 1 - maxOf(r, g, b)
        // Pure black would make 1 − k zero, so it returns early instead of dividing.
        if (k >= 0.9999) return CmykColor(0.0, 0.0, 0.0, 100.0)
        // Example: (255, 0, 0) gives k = 0, c = 0, m = 100 and y = 100.
        val c = ((1 - r - k) / (1 - k) * 100).coerceIn(0.0, 100.0)
        val m = ((1 - g - k) / (1 - k) * 100).coerceIn(0.0, 100.0)
        val y = ((1 - b - k) / (1 - k) * 100).coerceIn(0.0, 100.0)
        val kk = (k * 100).coerceIn(0.0, 100.0)
        return CmykColor(c, m, y, kk)
    }

    fun rgbToHsv(rgb: RgbColor): HsvValue {
        val hsv = FloatArray(3)
        Color.RGBToHSV(rgb.r, rgb.g, rgb.b, hsv)
        // Android returns saturation and value as 0 to 1 fractions, and they are scaled here to
        // percentages.
        return HsvValue(hsv[0].toDouble().coerceIn(0.0, 360.0), hsv[1] * 100.0, hsv[2] * 100.0)
    }

}
