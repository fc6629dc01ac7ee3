package com.quaviro.toolbox.data.music

/** One play or download quality of a music source: its [id] code and its Chinese [label]. */
data class MusicQuality(
    val id: String,
    val label: String,
)
