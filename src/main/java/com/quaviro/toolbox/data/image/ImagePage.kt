package com.quaviro.toolbox.data.image

/** A page of aggregated images plus whether more pages exist. */
data class ImagePage(val images: List<AggregateImage>, val hasMore: Boolean)
