/*
 * Immutable request to play one episode from a source; detail defaults to null and alternates to
 * an empty list.
 */
package com.quaviro.toolbox.ui.screens.movie

import com.quaviro.toolbox.data.movie.MovieDetail
import com.quaviro.toolbox.data.movie.MovieEpisode

internal data class PlaybackRequest(
    val title: String,
    val sourceId: String,
    val sourceName: String,
    val vodId: String,
    val cover: String,
    val episode: MovieEpisode,
    val detail: MovieDetail? = null,
    val alternates: List<String> = emptyList()
)
