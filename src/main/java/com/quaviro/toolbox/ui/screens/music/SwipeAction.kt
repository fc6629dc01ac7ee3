/*
 * Describes one swipe action by its label, its color and the callback it runs.
 */
package com.quaviro.toolbox.ui.screens.music

import androidx.compose.ui.graphics.Color

data class SwipeAction(val label: String, val color: Color, val onClick: () -> Unit)
