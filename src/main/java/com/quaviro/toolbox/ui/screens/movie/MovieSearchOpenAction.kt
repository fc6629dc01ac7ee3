/*
 * No-argument callback object that opens a search hit by passing the result's source and the
 * card's vodId to onOpen when invoked.
 */
package com.quaviro.toolbox.ui.screens.movie

import com.quaviro.toolbox.data.movie.MovieCard
import com.quaviro.toolbox.data.movie.MovieSource
import com.quaviro.toolbox.data.movie.SourceResult

internal class MovieSearchOpenAction(
    private val onOpen: (MovieSource, String) -> Unit,
    private val result: SourceResult,
    private val item: MovieCard,
) : () -> Unit {
    override fun invoke() {
        onOpen(result.source, item.vodId)
    }
}
