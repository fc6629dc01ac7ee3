package com.quaviro.toolbox.data

/** A titled card of info rows, as the screen-info page shows them. */
data class InfoSection(
    val title: String,
    val rows: List<InfoRow>,
)
