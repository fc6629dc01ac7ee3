/*
 * Describes one keyboard key: MIDI number, name, colour, white-key index and octave label.
 */
package com.quaviro.toolbox.ui.screens.piano

internal data class PianoKey(
    val midi: Int,
    val name: String,
    val isBlack: Boolean,
    val whiteIndex: Int,
    val octaveLabel: String,
)
