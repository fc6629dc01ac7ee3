package com.quaviro.toolbox.data.music

/** 榜单 */
data class MusicBoard(
    val id: Long,
    val name: String,
    val pic: String = "",
    val count: Int = 0,
    val intro: String = "",
    val pub: String = "",
    /** 榜单前几首歌 */
    val topSongs: List<MusicSong> = emptyList()
)
