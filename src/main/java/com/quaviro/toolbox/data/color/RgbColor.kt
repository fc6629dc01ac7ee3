/*
 * Wraps RGB channels and renders them as uppercase hex, rgb() text or packed opaque ARGB,
 * delegating CMYK and HSV conversion to ColorCode.
 */
package com.quaviro.toolbox.data.color

data class RgbColor(val r: Int, val g: Int, val b: Int) {
    /** 大写 #RRGGBB */
    fun hex(): String = "#%02X%02X%02X".format(r, g, b)

    fun rgbText(): String = "rgb($r, $g, $b)"

    fun cmyk(): CmykColor = ColorCode.rgbToCmyk(this)

    fun hsv(): HsvValue = ColorCode.rgbToHsv(this)

    /** ARGB 形式，alpha=0xFF。 */
    fun argb(): Long = (0xFFL shl 24) or (r.toLong() shl 16) or (g.toLong() shl 8) or b.toLong()
}
