/*
 * Defines fixed corner radii: the Material shape scale that the theme passes to MaterialTheme,
 * plus standalone shapes for the hero, navigation bar and tiles.
 */
package com.quaviro.toolbox.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Shapes
import androidx.compose.ui.unit.dp

// Rounded app shapes.
val AppShapes = Shapes(
    extraSmall = RoundedCornerShape(10.dp),
    small = RoundedCornerShape(14.dp),
    medium = RoundedCornerShape(20.dp),
    large = RoundedCornerShape(26.dp),
    extraLarge = RoundedCornerShape(34.dp),
)

val HeroShape = RoundedCornerShape(34.dp)
val NavBarShape = RoundedCornerShape(32.dp)

// Tile corner radius.
val TileShape = RoundedCornerShape(18.dp)
