/*
 * Groups demo tools under a keyed, titled section with an icon; isFavorites flags the favorites
 * section.
 */
package com.quaviro.toolbox.ui.screens

import androidx.compose.ui.graphics.vector.ImageVector
import com.quaviro.toolbox.data.DemoTool

data class SectionItem(
    val key: String,
    val title: String,
    val en: String,
    val icon: ImageVector,
    val tools: List<DemoTool>,
    val isFavorites: Boolean,
)
