package com.quaviro.toolbox.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * A pair of colours meant to fill a surface together: a low-saturation container
 * tint and its tone-matched foreground.
 */
data class TintPair(val container: Color, val onContainer: Color)
