/*
 * Pairs a movie source with a video id, with optional card and detail, and as a data class
 * compares all four fields for equality.
 */
package com.quaviro.toolbox.ui.screens.movie

import com.quaviro.toolbox.data.movie.MovieCard
import com.quaviro.toolbox.data.movie.MovieDetail
import com.quaviro.toolbox.data.movie.MovieSource

internal data class SourceEntry(
    val source: MovieSource,
    val vodId: String,
    val card: MovieCard? = null,
    val detail: MovieDetail? = null
)
