/*
 * Banner card data: text, an action label, an icon and start and end colours.
 */
package com.quaviro.toolbox.ui.screens

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

data class BannerItem(
    val title: String,
    val subtitle: String,
    val action: String,
    val icon: ImageVector,
    val start: Color,
    val end: Color,
)
