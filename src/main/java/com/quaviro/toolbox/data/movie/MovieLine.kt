package com.quaviro.toolbox.data.movie

/** 播放线路：线路名 + 各集。 */
data class MovieLine(val name: String, val episodes: List<MovieEpisode>)
