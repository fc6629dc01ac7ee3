package com.quaviro.toolbox.ui.screens.themecolor

import androidx.compose.ui.graphics.Color

/** 调色板色板项。 */
internal data class ThemeSwatch(val name: String, val color: Color, val population: Int)
