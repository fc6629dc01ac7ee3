package com.quaviro.toolbox.data.movie

/** 播放线路中的一集：[label] 集名，[url] 播放地址。 */
data class MovieEpisode(val label: String, val url: String)
