/*
 * Bundles a vector icon with a label string and a value string.
 */
package com.quaviro.toolbox.ui.screens.horoscope

import androidx.compose.ui.graphics.vector.ImageVector

data class InfoItem(val icon: ImageVector, val label: String, val value: String)
