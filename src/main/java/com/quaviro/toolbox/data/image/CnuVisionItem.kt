package com.quaviro.toolbox.data.image

/** One image-set card for the grid. */
data class CnuVisionItem(
    val id: String,
    val title: String,
    val coverUrl: String,
    val author: String,
    val description: String
)
