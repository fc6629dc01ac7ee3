/*
 * Function object that maps a movie card to its vodId as an untyped value.
 */
package com.quaviro.toolbox.ui.screens.movie

import com.quaviro.toolbox.data.movie.MovieCard

internal object MovieSearchVodIdSelector : Function1<MovieCard, Any?> {
    override fun invoke(item: MovieCard): Any? = item.vodId
}
