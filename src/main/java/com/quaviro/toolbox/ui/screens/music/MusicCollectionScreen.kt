/*
 * Shows one playlist or chart ("board") as a header plus a lazily built song list, loading songs
 * page by page from MusicApi. The first page loads whenever the item id changes. Later pages are
 * fetched when the load-more button sets loadingMore, and each is appended to songs. Tapping a row
 * or play-all hands the loaded list and a start index to MusicPlayer.play. The row menu sets
 * actionSong to open an action sheet; choosing edit cover moves the song into coverSong, which
 * swaps the sheet for the cover dialog.
 */
package com.quaviro.toolbox.ui.screens.music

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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Favorite
import androidx.compose.material.icons.rounded.FavoriteBorder
import androidx.compose.material.icons.rounded.MusicNote
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quaviro.toolbox.data.music.MusicApi
import com.quaviro.toolbox.data.music.MusicPlayer
import com.quaviro.toolbox.data.music.MusicPlaylist
import com.quaviro.toolbox.data.music.MusicSong
import com.quaviro.toolbox.data.music.MusicStore
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.data.trNow
import com.quaviro.toolbox.ui.components.themedCardTint

@Composable
fun MusicCollectionScreen(
    item: MusicPlaylist,
    onBack: () -> Unit,
    onOpenPlayer: () -> Unit,
) {
    // Every state holder is keyed on item.id, so opening a different collection drops the previous
    // list, page, error and any open sheet or dialog, while recompositions for the same id keep
    // them.
    var songs by remember(item.id) { mutableStateOf<List<MusicSong>>(emptyList()) }
    var loading by remember(item.id) { mutableStateOf(true) }
    var loadingMore by remember(item.id) { mutableStateOf(false) }
    var page by remember(item.id) { mutableIntStateOf(0) }
    var hasMore by remember(item.id) { mutableStateOf(false) }
    var error by remember(item.id) { mutableStateOf<String?>(null) }
    var actionSong by remember(item.id) { mutableStateOf<MusicSong?>(null) }
    var coverSong by remember(item.id) { mutableStateOf<MusicSong?>(null) }

    LaunchedEffect(item.id) {
        loading = true
        error = null
        // Only kind "board" uses the board endpoint; every other kind is treated as a playlist,
        // and the first page index is 0.
        val result = if (item.kind == "board") {
            MusicApi.hubBoardSongs(item.id, 0)
        } else {
            MusicApi.hubPlaylistSongs(item.id, 0)
        }
        // The first page replaces the list instead of appending, and page goes back to 0 so the
        // next load asks for page 1.
        songs = result.items
        hasMore = result.hasMore
        page = 0
        // The error text is set only when the first page has no items; the empty row below shows
        // it.
        if (result.items.isEmpty()) {
            error = trNow("暂无歌曲")
        }
        loading = false
    }

    // Fetches the next page each time loadingMore is switched on.
    LaunchedEffect(loadingMore) {
        // The effect also restarts when loadingMore returns to false, and this guard turns that
        // restart into a no-op, so only a change from false to true fetches.
        if (!loadingMore) return@LaunchedEffect
        // After the first load page is 0, so this requests 1; once that lands page is 1 and the
        // next tap requests 2.
        val nextPage = page + 1
        val result = if (item.kind == "board") {
            MusicApi.hubBoardSongs(item.id, nextPage)
        } else {
            MusicApi.hubPlaylistSongs(item.id, nextPage)
        }
        // New items go after the existing ones, and itemsIndexed below needs every song.key to
        // stay unique across all appended pages.
        songs = songs + result.items
        hasMore = result.hasMore
        page = nextPage
        // Clearing the flag swaps the spinner back to the button when hasMore is still true, and
        // restarts this effect, which then stops at the guard.
        loadingMore = false
    }

    Column(Modifier.fillMaxSize()) {
        MusicTopBar(
            title = item.title,
            onBack = onBack,
            subtitle = tr(if (item.kind == "board") "排行榜" else "歌单"),
        )
        LazyColumn(
            modifier = Modifier.weight(1f),
            contentPadding = PaddingValues(bottom = if (MusicPlayer.current != null) miniPlayerListInset else 12.dp),
        ) {
            item(key = "header") {
                CollectionHeader(
                    item = item,
                    songCount = if (songs.isNotEmpty()) songs.size else item.count,
                    onPlayAll = { if (songs.isNotEmpty()) MusicPlayer.play(songs, 0, item.title, item) },
                )
            }
            when {
                // Loading is checked first, so the spinner replaces the rows during the first
                // fetch while the header stays visible.
                loading -> item(key = "loading") { MusicTaskLoading() }
                songs.isEmpty() -> item(key = "empty") { MusicEmpty(Icons.Rounded.MusicNote, error ?: tr("暂无歌曲")) }
                else -> {
                    itemsIndexed(songs, key = { _, song -> song.key }) { index, song ->
                        MusicSongRow(
                            song = song,
                            onClick = { MusicPlayer.play(songs, index, item.title, item) },
                            onMore = { actionSong = song },
                        )
                    }
                    // The load-more row exists only when the last response reported more pages.
                    if (hasMore) {
                        item(key = "more") {
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(vertical = 10.dp),
                                contentAlignment = Alignment.Center,
                            ) {
                                if (loadingMore) {
                                    CircularProgressIndicator(Modifier.size(22.dp))
                                } else {
                                    TextButton(onClick = { loadingMore = true }) { Text(tr("加载更多")) }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // The sheet and the dialog are composed after the column so they draw over it; edit cover
    // clears actionSong before setting coverSong, so at most one of them is shown.
    actionSong?.let { s ->
        MusicSongActionSheet(
            song = s,
            onDismiss = { actionSong = null },
            onEditCover = {
                actionSong = null
                coverSong = s
            },
        )
    }
    coverSong?.let { s ->
        MusicCoverDialog(song = s, onDismiss = { coverSong = null })
    }
}

/**
 * Header card with the cover, title, a meta line, the description, and the play-all and favorite
 * buttons.
 */
@Composable
private fun CollectionHeader(item: MusicPlaylist, songCount: Int, onPlayAll: () -> Unit) {
    Column(Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
        Row {
            MusicCover(item.cover, 118.dp, 16.dp, decodeSize = 360)
            Spacer(Modifier.width(14.dp))
            Column(Modifier.weight(1f)) {
                Text(
                    item.title,
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
                Spacer(Modifier.height(6.dp))
                // Only non-empty parts are kept, in the order user, song count, play count. With
                // user set, songCount 20 and playCount 0, the line has two parts: the user, then
                // the formatted count.
                val meta = buildList {
                    if (item.user.isNotBlank()) add(item.user)
                    if (songCount > 0) add(String.format(tr("%d 首"), songCount))
                    if (item.playCount > 0) add(formatPlayCount(item.playCount))
                }
                val metaText = meta.joinToString(" · ")
                // When no part qualifies, the join is empty and the whole meta line is left out
                // rather than drawn as a blank row.
                if (metaText.isNotBlank()) {
                    Text(
                        metaText,
                        fontSize = 12.sp,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                if (item.desc.isNotBlank()) {
                    Spacer(Modifier.height(6.dp))
                    Text(
                        item.desc,
                        fontSize = 12.sp,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        maxLines = 3,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
        }
        Spacer(Modifier.height(12.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // Play-all takes the width left over by weight(1f), and the favorite button keeps its
            // content width.
            Surface(
                onClick = onPlayAll,
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(50),
                color = MaterialTheme.colorScheme.primary,
                contentColor = MaterialTheme.colorScheme.onPrimary,
            ) {
                Row(
                    Modifier.padding(vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center,
                ) {
                    Icon(Icons.Rounded.PlayArrow, null, modifier = Modifier.size(20.dp))
                    Spacer(Modifier.width(4.dp))
                    Text(tr("全部播放"), fontSize = 13.sp, fontWeight = FontWeight.Bold)
                }
            }
            // The favorite state is read once per composition, and the icon, label and content
            // color all follow this one value.
            val isFavorite = MusicStore.isFavoritePlaylist(item)
            Surface(
                onClick = remember(item) { { MusicStore.toggleFavoritePlaylist(item) } },
                shape = RoundedCornerShape(50),
                color = themedCardTint(),
                contentColor = if (isFavorite) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurfaceVariant,
            ) {
                Row(Modifier.padding(horizontal = 16.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
                    Icon(if (isFavorite) Icons.Rounded.Favorite else Icons.Rounded.FavoriteBorder, null, modifier = Modifier.size(18.dp))
                    Spacer(Modifier.width(5.dp))
                    Text(tr(if (isFavorite) "已收藏" else "收藏"), fontSize = 13.sp)
                }
            }
        }
    }
}
