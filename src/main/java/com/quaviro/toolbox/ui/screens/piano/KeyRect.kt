/*
 * Holds one key's on-screen bounds, MIDI number, colour and optional label.
 */
package com.quaviro.toolbox.ui.screens.piano

internal data class KeyRect(
    val midi: Int,
    val isBlack: Boolean,
    val left: Float,
    val top: Float,
    val right: Float,
    val bottom: Float,
    val label: String? = null,
)
