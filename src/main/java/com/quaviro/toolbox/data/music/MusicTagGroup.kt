package com.quaviro.toolbox.data.music

/** 音乐标签分组。 */
data class MusicTagGroup(val name: String, val tags: List<MusicTag>)
