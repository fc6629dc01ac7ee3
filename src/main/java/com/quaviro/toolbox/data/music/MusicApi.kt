package com.quaviro.toolbox.data.music

/** 浏览种类：榜单 */
internal const val MUSIC_KIND_BOARD = "board"

/** 浏览种类：歌单 */
internal const val MUSIC_KIND_PLAYLIST = "playlist"

/** 音乐源：酷我 */
internal const val MUSIC_SOURCE_KUWO = "kuwo"
