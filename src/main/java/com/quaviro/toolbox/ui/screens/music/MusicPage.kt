/*
 * Closed set of music screens where only Collection carries data, so a when over it needs no else
 * branch.
 */
package com.quaviro.toolbox.ui.screens.music

import com.quaviro.toolbox.data.music.MusicPlaylist

sealed interface MusicPage {
    data object Boards : MusicPage
    data object Search : MusicPage
    data object Category : MusicPage
    data class Collection(val item: MusicPlaylist) : MusicPage
}
