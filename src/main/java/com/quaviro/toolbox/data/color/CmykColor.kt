/*
 * Holds a CMYK color as percentages and formats it with one-decimal trimming.
 */
package com.quaviro.toolbox.data.color

data class CmykColor(val c: Double, val m: Double, val y: Double, val k: Double) {
    fun text(): String =
        "cmyk(${ColorCode.trim(c)}%, ${ColorCode.trim(m)}%, ${ColorCode.trim(y)}%, ${ColorCode.trim(k)}%)"
}
