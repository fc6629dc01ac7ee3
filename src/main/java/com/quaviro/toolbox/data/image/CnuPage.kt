package com.quaviro.toolbox.data.image

/** One listing page plus whether there are more pages. */
data class CnuPage(val items: List<CnuVisionItem>, val hasMore: Boolean)
