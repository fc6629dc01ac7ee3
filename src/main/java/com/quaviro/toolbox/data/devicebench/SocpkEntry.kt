/*
 * Holds one ranked device's metadata and scores, where scores are read by position and the display
 * name is chosen by a language flag.
 */
package com.quaviro.toolbox.data.devicebench

data class SocpkEntry(
    val id: Int,
    val name: String,
    val nameEn: String,
    val group: String,
    val systemVersion: String,
    val ratedEnergyWh: Double?,
    val videoUrl: String,
    val values: DoubleArray,
) {
    // Out-of-range indices and NaN/infinite values yield null
    fun valueAt(index: Int): Double? = values.getOrNull(index)?.takeIf { it.isFinite() }

    /**
     * A blank nameEn falls back to name even when english is true.
     */
    fun nameFor(english: Boolean): String = if (english && nameEn.isNotBlank()) nameEn else name
}
