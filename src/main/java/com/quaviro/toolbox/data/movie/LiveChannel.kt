package com.quaviro.toolbox.data.movie

/** 一个直播频道。 */
data class LiveChannel(val name: String, val url: String, val group: String, val logo: String = "",
                       val online: Boolean = true, val alternates: List<String> = emptyList())
