/*
 * Two public screens, one for favorites and one for history, both render one shared private tab.
 * Each passes that tab its own store lists, labels, empty-state texts and flags. The shared tab
 * keeps the selected sub-tab, the search text and the song whose action sheet or cover dialog is
 * open in remembered state. It filters songs and playlists by the query and shows either a song
 * list or a three-column playlist grid. Play-all, shuffle and row taps all hand a song list and
 * the source title to MusicPlayer.play. The action sheet and cover dialog are drawn after the main
 * column, and choosing the cover action in the sheet closes the sheet before the dialog opens.
 */
package com.quaviro.toolbox.ui.screens.music

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Favorite
import androidx.compose.material.icons.rounded.History
import androidx.compose.material.icons.rounded.PlaylistPlay
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.data.trNow
import com.quaviro.toolbox.data.music.MusicPlayer
import com.quaviro.toolbox.data.music.MusicPlaylist
import com.quaviro.toolbox.data.music.MusicSong
import com.quaviro.toolbox.data.music.MusicStore
import com.quaviro.toolbox.ui.components.themedCardTint

@Composable
fun MusicFavoritesTab(
    onBack: () -> Unit,
    onSearch: () -> Unit,
    onOpenSource: () -> Unit,
    onOpenPlayer: () -> Unit,
    onOpenCollection: (MusicPlaylist) -> Unit,
) {
    // Favorites variant: the search field is shown and swipe on song rows is off. sourceTitle uses
    // trNow rather than tr, and it becomes the title handed to MusicPlayer.play.
    MusicLibraryTab(
        statsTitle = tr("收藏"),
        songs = MusicStore.favorites,
        playlists = MusicStore.favoritePlaylists,
        songTabLabel = tr("歌曲"),
        playlistTabLabel = tr("歌单与榜单"),
        emptySongTitle = tr("还没有收藏"),
        emptySongDesc = tr("点击歌曲旁的爱心即可收藏"),
        emptyPlaylistTitle = tr("还没有收藏的歌单"),
        emptyPlaylistDesc = tr("在歌单或榜单详情点击爱心即可收藏"),
        emptyIcon = Icons.Rounded.Favorite,
        sourceTitle = trNow("我的收藏"),
        showSearch = true,
        swipeOnSongs = false,
        onBack = onBack,
        onSearch = onSearch,
        onOpenSource = onOpenSource,
        onOpenPlayer = onOpenPlayer,
        onOpenCollection = onOpenCollection,
    )
}

@Composable
fun MusicHistoryTab(
    onBack: () -> Unit,
    onSearch: () -> Unit,
    onOpenSource: () -> Unit,
    onOpenPlayer: () -> Unit,
    onOpenCollection: (MusicPlaylist) -> Unit,
) {
    // History variant: no search field is shown, so the keyword stays empty and both lists are
    // always shown unfiltered. Swipe is enabled on song rows.
    MusicLibraryTab(
        statsTitle = tr("最近播放"),
        songs = MusicStore.recentSongs,
        playlists = MusicStore.recentPlaylists,
        songTabLabel = tr("歌曲记录"),
        playlistTabLabel = tr("歌单记录"),
        emptySongTitle = tr("还没有最近播放"),
        emptySongDesc = tr("播放歌曲后会自动保存在这里"),
        emptyPlaylistTitle = tr("还没有最近播放歌单"),
        emptyPlaylistDesc = tr("从歌单中开始播放后，会自动记录在这里"),
        emptyIcon = Icons.Rounded.History,
        sourceTitle = trNow("最近播放"),
        showSearch = false,
        swipeOnSongs = true,
        onBack = onBack,
        onSearch = onSearch,
        onOpenSource = onOpenSource,
        onOpenPlayer = onOpenPlayer,
        onOpenCollection = onOpenCollection,
    )
}

@Composable
private fun MusicLibraryTab(
    statsTitle: String,
    songs: List<MusicSong>,
    playlists: List<MusicPlaylist>,
    songTabLabel: String,
    playlistTabLabel: String,
    emptySongTitle: String,
    emptySongDesc: String,
    emptyPlaylistTitle: String,
    emptyPlaylistDesc: String,
    emptyIcon: ImageVector,
    sourceTitle: String,
    showSearch: Boolean,
    swipeOnSongs: Boolean,
    onBack: () -> Unit,
    onSearch: () -> Unit,
    onOpenSource: () -> Unit,
    onOpenPlayer: () -> Unit,
    onOpenCollection: (MusicPlaylist) -> Unit,
) {
    // A value of 0 shows the song list and any other value shows the playlist grid; the two chips
    // only ever set 0 or 1.
    var subTab by remember { mutableIntStateOf(0) }
    var query by remember { mutableStateOf("") }
    // actionSong and coverSong each drive an overlay drawn after the column, and null means that
    // overlay is hidden.
    var actionSong by remember { mutableStateOf<MusicSong?>(null) }
    var coverSong by remember { mutableStateOf<MusicSong?>(null) }
    // With search hidden the keyword is forced empty, so a query left in state can never narrow
    // the lists on that screen.
    val searchKeyword = if (showSearch) query else ""
    // This is recomputed only when the list or the keyword changes. The keyword is trimmed, so "
    // abc " matches like "abc", and a keyword of only spaces returns the original list. A song
    // matches when its name or artist contains the keyword, ignoring case.
    val filteredSongs = remember(songs, searchKeyword) {
        val keyword = searchKeyword.trim()
        if (keyword.isEmpty()) songs else songs.filter {
            it.name.contains(keyword, ignoreCase = true) ||
                it.artist.contains(keyword, ignoreCase = true)
        }
    }
    val filteredPlaylists = remember(playlists, searchKeyword) {
        val keyword = searchKeyword.trim()
        // Playlists match on title or user, using the same trimmed, case-insensitive substring
        // test as the songs.
        if (keyword.isEmpty()) playlists else playlists.filter {
            it.title.contains(keyword, ignoreCase = true) ||
                it.user.contains(keyword, ignoreCase = true)
        }
    }
    // The total is built from the unfiltered songs, so the stats card describes the whole list
    // even while a search narrows the rows.
    val totalMinutes = remember(songs) { songs.formatTotalMinutes() }

    Column(Modifier.fillMaxSize()) {
        MusicTopBar(
            title = tr("音乐"),
            onBack = onBack,
            onOpenSource = onOpenSource,
            onOpenSearch = onSearch,
        )

        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // A chip's index is the subTab value it selects: the first label gives 0 (songs) and
            // the second gives 1 (playlists).
            listOf(songTabLabel, playlistTabLabel).forEachIndexed { index, label ->
                val selected = subTab == index
                // The selected chip gets a tinted fill and no border, while the other chips are
                // transparent with an outline, so exactly one chip looks active.
                Surface(
                    onClick = { subTab = index },
                    shape = RoundedCornerShape(50),
                    color = if (selected) MaterialTheme.colorScheme.primary.copy(alpha = 0.14f)
                    else Color.Transparent,
                    contentColor = if (selected) MaterialTheme.colorScheme.primary
                    else MaterialTheme.colorScheme.onSurfaceVariant,
                    border = if (selected) null else BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
                ) {
                    Text(
                        text = label,
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 7.dp),
                        fontSize = 13.sp,
                        fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
                    )
                }
            }
        }

        // songCount, play-all and shuffle all use the full songs list, not filteredSongs, so a
        // search never changes what they play.
        MusicStatsCard(
            title = statsTitle,
            songCount = songs.size,
            totalMinutes = totalMinutes,
            onPlayAll = {
                if (songs.isNotEmpty()) {
                    // The isNotEmpty guard means these buttons never start the player with an
                    // empty queue.
                    MusicPlayer.play(songs = songs, startIndex = 0, title = sourceTitle)
                }
            },
            onShuffleAll = {
                if (songs.isNotEmpty()) {
                    // shuffled() returns a new list, so the store's order is left as it was, and
                    // playback starts at the first song of the shuffled copy.
                    val shuffled = songs.shuffled()
                    MusicPlayer.play(songs = shuffled, startIndex = 0, title = sourceTitle)
                }
            },
        )

        if (showSearch) {
            OutlinedTextField(
                value = query,
                onValueChange = { query = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 6.dp),
                placeholder = { Text(tr("在列表中搜索...")) },
                leadingIcon = { Icon(Icons.Rounded.Search, null) },
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                singleLine = true,
                shape = RoundedCornerShape(50),
                colors = TextFieldDefaults.colors(
                    focusedContainerColor = themedCardTint(),
                    unfocusedContainerColor = themedCardTint(),
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent,
                ),
            )
        } else {
            // Without the search field, a small gap keeps the list from touching the stats card.
            Spacer(Modifier.height(4.dp))
        }

        // weight(1f) gives the list or grid all the height left after the top bar, chips, stats
        // card and search row.
        Box(Modifier.weight(1f)) {
            if (subTab == 0) {
                // This checks the filtered list, so a search with no hits shows the same empty
                // state as an empty library.
                if (filteredSongs.isEmpty()) {
                    MusicEmpty(
                        icon = emptyIcon,
                        title = emptySongTitle,
                        desc = emptySongDesc,
                        modifier = Modifier.fillMaxSize(),
                    )
                } else {
                    LazyColumn(Modifier.fillMaxSize()) {
                        // Keys must be unique within a lazy list, so two songs sharing a key is
                        // not allowed. A tap plays filteredSongs from the row's index in that
                        // list. For example, if a search leaves 3 songs and the second is tapped,
                        // the player gets those 3 songs and starts at index 1.
                        itemsIndexed(filteredSongs, key = { _, s -> s.key }) { index, song ->
                            MusicSongRow(
                                song = song,
                                index = index,
                                swipeEnabled = swipeOnSongs,
                                onClick = {
                                    MusicPlayer.play(songs = filteredSongs, startIndex = index, title = sourceTitle)
                                },
                                onMore = { actionSong = song },
                            )
                        }
                        // A trailing spacer of miniPlayerListInset lets the last row scroll clear
                        // of the mini player. It is always added here, whereas the grid adds this
                        // inset only while a song is current.
                        item { Spacer(Modifier.height(miniPlayerListInset)) }
                    }
                }
            } else {
                if (filteredPlaylists.isEmpty()) {
                    MusicEmpty(
                        icon = Icons.Rounded.PlaylistPlay,
                        title = emptyPlaylistTitle,
                        desc = emptyPlaylistDesc,
                        modifier = Modifier.fillMaxSize(),
                    )
                } else {
                    // Three fixed columns share the width that remains after 16 dp of side padding
                    // and two 10 dp gaps.
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(3),
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(
                            start = 16.dp,
                            end = 16.dp,
                            top = 4.dp,
                            bottom = if (MusicPlayer.current != null) miniPlayerListInset else 12.dp,
                        ),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        // The key joins kind and id, so two playlists with the same id but a
                        // different kind get distinct keys.
                        items(filteredPlaylists, key = { "${it.kind}-${it.id}" }) { playlist ->
                            PlaylistGridItem(
                                playlist = playlist,
                                onClick = { onOpenCollection(playlist) },
                            )
                        }
                    }
                }
            }
        }
    }

    // The edit-cover action clears actionSong before setting coverSong, so the sheet closes and
    // only the cover dialog stays on screen.
    actionSong?.let { song ->
        MusicSongActionSheet(
            song = song,
            onDismiss = { actionSong = null },
            onEditCover = {
                actionSong = null
                coverSong = song
            },
        )
    }
    // The dialog stays open until it dismisses itself, which clears coverSong.
    coverSong?.let { song ->
        MusicCoverDialog(song = song, onDismiss = { coverSong = null })
    }
}
