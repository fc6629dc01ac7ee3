package com.quaviro.toolbox.data

/** One label / value line of device or screen information. */
data class InfoRow(
    val label: String,
    val value: String,
)
