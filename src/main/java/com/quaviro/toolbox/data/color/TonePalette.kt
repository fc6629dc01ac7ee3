/*
 * Pairs two name labels with a map from integer tone keys to Long values.
 */
package com.quaviro.toolbox.data.color

data class TonePalette(
    val name: String,
    val en: String,
    val tones: Map<Int, Long>
)
