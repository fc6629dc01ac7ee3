package com.quaviro.toolbox.data.volume

/**
 * One previous volume conversion. It stores only the inputs needed to rebuild the visible
 * result text: the user's input and the from/to unit ids.
 */
data class VolumeHistoryEntry(
    val input: String,
    val fromId: String,
    val toId: String,
)
