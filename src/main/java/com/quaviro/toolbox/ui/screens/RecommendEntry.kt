/*
 * Pairs a recommendation's id, title, description and icon with the callback that opens it.
 */
package com.quaviro.toolbox.ui.screens

import androidx.compose.ui.graphics.vector.ImageVector

data class RecommendEntry(
    val id: String,
    val title: String,
    val desc: String,
    val icon: ImageVector,
    val open: () -> Unit,
)
