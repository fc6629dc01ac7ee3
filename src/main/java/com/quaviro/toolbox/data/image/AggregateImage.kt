package com.quaviro.toolbox.data.image

/** An aggregated image: a thumbnail URL and its original-size URL. */
data class AggregateImage(val thumbUrl: String, val originalUrl: String)
