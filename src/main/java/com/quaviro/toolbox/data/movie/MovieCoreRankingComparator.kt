/*
 * Sorts movie cards by score, highest first.
 */
package com.quaviro.toolbox.data.movie

/** 排行榜按评分降序比较器：评分高的排前面。 */
internal class MovieCoreRankingComparator : Comparator<MovieCard> {
    /**
     * Non-numeric scores count as 0 and sort after positive scores.
     */
    override fun compare(a: MovieCard, b: MovieCard): Int =
        (b.score.toFloatOrNull() ?: 0f).compareTo(a.score.toFloatOrNull() ?: 0f)
}
