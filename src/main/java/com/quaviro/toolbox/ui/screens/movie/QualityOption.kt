/*
 * Describes one selectable video quality, optionally locating a track by media3 group and index.
 */
package com.quaviro.toolbox.ui.screens.movie

import androidx.media3.common.Tracks

internal class QualityOption(
    val label: String,
    val height: Int,
    val bitrate: Int,
    val group: Tracks.Group? = null,
    val index: Int = 0
)
