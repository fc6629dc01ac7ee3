/*
 * Holds one named color preset as a hex string and an ARGB Long value.
 */
package com.quaviro.toolbox.ui.screens.md3color

internal data class Md3Preset(
    val name: String,
    val hex: String,
    val argb: Long,
)
