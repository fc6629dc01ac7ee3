package com.quaviro.toolbox.data.music

/** 一句歌词 */
data class LyricLine(val timeMs: Long, val text: String)
