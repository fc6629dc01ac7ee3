package com.quaviro.toolbox.data.music

/** 音乐标签。 */
data class MusicTag(
    val id: String,
    val name: String,
    val pic: String = "",
)
