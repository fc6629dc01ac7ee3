package com.quaviro.toolbox.ui.theme

import androidx.compose.ui.graphics.Color
import com.quaviro.toolbox.data.AppSettings

/**
 * Light tint pairs of the default seed. LocalTints falls back to these outside QuaviroTheme,
 * which provides the pairs of the resolved scheme instead.
 */
val lightTints: List<TintPair> = tintsFromPrimary(Color(AppSettings.DEFAULT_SEED), dark = false)
