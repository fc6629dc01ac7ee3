/*
 * Holds an HSV color with hue in degrees and formats it as text.
 */
package com.quaviro.toolbox.data.color

data class HsvValue(val h: Double, val s: Double, val v: Double) {
    fun text(): String = "hsv(${ColorCode.trim(h)}°, ${ColorCode.trim(s)}%, ${ColorCode.trim(v)}%)"
}
