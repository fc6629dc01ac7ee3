/*
 * Holds the id, name, description and icon of one tool entry.
 */
package com.quaviro.toolbox.data

import androidx.compose.ui.graphics.vector.ImageVector

data class DemoTool(
    val id: String,
    val name: String,
    val desc: String,
    val icon: ImageVector,
)
