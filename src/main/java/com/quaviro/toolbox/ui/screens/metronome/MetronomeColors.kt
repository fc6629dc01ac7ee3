/*
 * Immutable set of eight colors for drawing the metronome, each named by its role.
 */
package com.quaviro.toolbox.ui.screens.metronome

import androidx.compose.ui.graphics.Color

internal data class MetronomeColors(
    val bodyTop: Color,
    val bodyBottom: Color,
    val panel: Color,
    val line: Color,
    val outline: Color,
    val accent: Color,
    val base: Color,
    val bg: Color,
)
