package com.quaviro.toolbox.data.image

/** A single image in a [CnuDetail], with its size. */
data class CnuImage(val url: String, val width: Int, val height: Int)
