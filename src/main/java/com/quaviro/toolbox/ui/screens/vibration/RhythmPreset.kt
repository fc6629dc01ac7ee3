/*
 * Carries one preset's text, icon, timing array and repeat flag; the generated equality compares
 * timings by array reference.
 */
package com.quaviro.toolbox.ui.screens.vibration

import androidx.compose.ui.graphics.vector.ImageVector

internal data class RhythmPreset(
    val title: String,
    val desc: String,
    val icon: ImageVector,
    val timings: LongArray,
    val repeat: Boolean,
)
