/*
 * One recorded stroke: its tool, colour value, width and the ordered points it passes through.
 */
package com.quaviro.toolbox.ui.screens.drawing

import androidx.compose.ui.geometry.Offset

internal data class DrawStroke(
    val tool: DrawTool,
    val color: Long,
    val width: Float,
    val points: List<Offset>
)
