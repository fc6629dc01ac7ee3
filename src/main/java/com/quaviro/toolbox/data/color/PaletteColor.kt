/*
 * Pairs a display name with an ARGB color stored in a Long.
 */
package com.quaviro.toolbox.data.color

data class PaletteColor(val name: String, val argb: Long)
