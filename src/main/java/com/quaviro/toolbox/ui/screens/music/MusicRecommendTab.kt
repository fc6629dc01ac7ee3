/*
 * Builds the music home screen. A keyed effect loads hub tags, the playlists of one chosen tag and
 * the boards, and remembered state switches the screen between a spinner, an error with retry, and
 * a three-column grid. The grid shows boards in a horizontal row, up to nine recommended
 * playlists, and up to three recent songs and three recent playlists from MusicStore. Boards are
 * converted to MusicPlaylist values, so one open-collection callback serves every section.
 * Long-pressing a recent song opens an action sheet, whose edit-cover action hands the song on to
 * the cover dialog.
 */
package com.quaviro.toolbox.ui.screens.music

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import com.quaviro.toolbox.data.music.MUSIC_KIND_BOARD
import com.quaviro.toolbox.ui.components.themedCardTint
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.BarChart
import androidx.compose.material.icons.rounded.History
import androidx.compose.material.icons.rounded.PlaylistPlay
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.music.MusicApi
import com.quaviro.toolbox.data.music.MusicBoard
import com.quaviro.toolbox.data.music.MusicPlayer
import com.quaviro.toolbox.data.music.MusicPlaylist
import com.quaviro.toolbox.data.music.MusicSong
import com.quaviro.toolbox.data.music.MusicStore
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.data.trNow

@Composable
fun MusicRecommendTab(
    onBack: () -> Unit,
    onSearch: () -> Unit,
    onOpenSource: () -> Unit,
    onOpenPlayer: () -> Unit,
    onOpenBoards: () -> Unit,
    onOpenCategory: () -> Unit,
    onOpenCollection: (MusicPlaylist) -> Unit,
    onOpenHistory: () -> Unit,
) {
    // Starts as true, so the first frame shows the spinner before the effect has run.
    var loading by remember { mutableStateOf(true) }
    var error by remember { mutableStateOf<String?>(null) }
    // Exists only as the effect key: incrementing it cancels any running load and starts a fresh
    // one.
    var reloadTick by remember { mutableIntStateOf(0) }
    var boards by remember { mutableStateOf<List<MusicBoard>>(emptyList()) }
    var playlists by remember { mutableStateOf<List<MusicPlaylist>>(emptyList()) }
    // A non-null value shows the song action sheet and null hides it; coverSong does the same for
    // the cover dialog.
    var actionSong by remember { mutableStateOf<MusicSong?>(null) }
    var coverSong by remember { mutableStateOf<MusicSong?>(null) }
    // Runs on first composition and again whenever reloadTick changes. The tag lookup, the
    // playlist request and the board request run one after another in this coroutine.
    LaunchedEffect(reloadTick) {
        loading = true; error = null
        val tags = MusicApi.hubTags()
        val all = tags.flatMap { it.tags }
        // Prefers the tag whose name equals the fixed string and otherwise takes the first tag
        // across all groups. With no tags at all, defaultTag is null and no playlist request is
        // made.
        val defaultTag = all.find { it.name == "\u6d41\u884c" } ?: all.firstOrNull()
        val hp = defaultTag?.let { MusicApi.hubPlaylists(it.id, 0) }
        val bd = MusicApi.hubBoards()
        // A null response or null items becomes an empty list. At most nine playlists are kept,
        // which fills three full rows of the three-column grid.
        playlists = hp?.items.orEmpty().take(9)
        boards = bd
        // The error is set only when both sections came back empty. For example, 5 boards and 0
        // playlists still shows the grid, with an empty recommend section.
        if (playlists.isEmpty() && boards.isEmpty()) {
            error = trNow("\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5")
        }
        loading = false
    }
    Column(Modifier.fillMaxSize()) {
        MusicTopBar(tr("\u97f3\u4e50"), onBack, onOpenSource = onOpenSource, onOpenSearch = onSearch)

        Box(Modifier.weight(1f)) {
            when {
                // Branch order matters: while loading, the spinner wins even if an error from an
                // earlier run is still held.
                loading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
                error != null -> Column(
                    Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The fallback is needed because a delegated var cannot be smart-cast after
                    // the null check above.
                    Text(error ?: "", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 14.sp)
                    Spacer(Modifier.height(12.dp))
                    // Retry only bumps the tick. The restarted effect then clears the error and
                    // sets loading again.
                    MusicStatsActionRetry { reloadTick++ }
                }
                else -> {
                    // Extra bottom inset applies only while a track is current, so the last grid
                    // items can scroll clear of the mini player.
                    val bottomPad = if (MusicPlayer.current != null) miniPlayerListInset else 16.dp
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(3),
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(start = 16.dp, end = 16.dp, bottom = bottomPad),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        // \u6392\u884c\u699c header + \u6a2a\u5411\u6eda\u52a8
                        item(key = "boards-header", span = { GridItemSpan(maxLineSpan) }) {
                            MusicSectionHeader(tr("\u6392\u884c\u699c"), Icons.Rounded.BarChart, onOpenBoards)
                        }
                        // The board row spans the whole grid line and scrolls on its own. Its keys
                        // are board ids, which must be unique within that row.
                        item(key = "boards", span = { GridItemSpan(maxLineSpan) }) {
                            LazyRow(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                                items(boards, key = { it.id }) { board -> boardItem(board, onOpenCollection) }
                            }
                        }
                        // \u63a8\u8350\u6b4c\u5355 header + \u4e09\u5217\u7f51\u683c
                        item(key = "recommend-header", span = { GridItemSpan(maxLineSpan) }) {
                            MusicSectionHeader(tr("\u63a8\u8350\u6b4c\u5355"), Icons.Rounded.PlaylistPlay, onOpenCategory)
                        }
                        // The prefix keeps playlist keys apart from fixed keys such as "boards"
                        // and from the recent-item keys, since lazy keys must not repeat.
                        items(playlists, key = { "p-${it.id}" }) { p -> playlistItem(p, onOpenCollection) }

                        // \u6700\u8fd1\u64ad\u653e\u6b4c\u66f2
                        val recentSongs = MusicStore.recentSongs
                        // The whole section, header included, is left out when the store has no
                        // recent songs.
                        if (recentSongs.isNotEmpty()) {
                            item(key = "recent-songs-header", span = { GridItemSpan(maxLineSpan) }) {
                                MusicSectionHeader(tr("\u6700\u8fd1\u64ad\u653e\u6b4c\u66f2"), Icons.Rounded.History, onOpenHistory)
                            }
                            // Only three songs are shown, but the full recent list is passed as
                            // the queue, so a tap plays through every recent song.
                            items(recentSongs.take(3), key = { "rs-${it.key}" }) { song ->
                                recentSongItem(song, recentSongs, onActionClick = { actionSong = it })
                            }
                        }

                        // \u6700\u8fd1\u64ad\u653e\u6b4c\u5355
                        val recentPlaylists = MusicStore.recentPlaylists
                        // Same rule as the recent-song section: no header and no items when the
                        // list is empty.
                        if (recentPlaylists.isNotEmpty()) {
                            item(key = "recent-playlists-header", span = { GridItemSpan(maxLineSpan) }) {
                                MusicSectionHeader(tr("\u6700\u8fd1\u64ad\u653e\u6b4c\u5355"), Icons.Rounded.PlaylistPlay, onOpenHistory)
                            }
                            // The key joins kind and id, so a board and a playlist with the same
                            // id do not collide.
                            items(recentPlaylists.take(3), key = { "rp-${it.kind}-${it.id}" }) { playlist ->
                                recentPlaylistItem(playlist, onOpenCollection)
                            }
                        }
                    }
                }
            }
        }
    }

    // \u6b4c\u66f2\u64cd\u4f5c\u83dc\u5355\u4e0e\u5c01\u9762\u5f39\u7a97
    actionSong?.let { s ->
        com.quaviro.toolbox.ui.screens.music.MusicSongActionSheet(
            song = s,
            onDismiss = { actionSong = null },
            onEditCover = { actionSong = null; coverSong = s },
        )
    }
    // This dialog is driven separately from the action sheet. Edit-cover clears actionSong before
    // setting coverSong, so the sheet closes as the dialog opens.
    coverSong?.let { s ->
        com.quaviro.toolbox.ui.screens.music.MusicCoverDialog(
            song = s,
            onDismiss = { coverSong = null },
        )
    }
}

@Composable
private fun MusicStatsActionRetry(onClick: () -> Unit) {
    // An Int passed to RoundedCornerShape is a percentage, so 50 gives pill-shaped ends.
    Surface(onClick = onClick, shape = RoundedCornerShape(50), color = MaterialTheme.colorScheme.primary, contentColor = MaterialTheme.colorScheme.onPrimary) {
        MusicStatsActionRetryContent()
    }
}

/**
 * Maps board fields onto a playlist and tags it with the board kind. That kind also goes into the
 * recent-playlist keys above.
 */
internal fun MusicBoard.asCollection() = MusicPlaylist(
    id = id, title = name, cover = pic, desc = intro, count = count, user = pub, kind = MUSIC_KIND_BOARD,
)

@Composable
private fun boardItem(board: MusicBoard, onOpen: (MusicPlaylist) -> Unit) {
    // The fixed width gives the horizontal row even cards. Clipping before clickable keeps the
    // touch ripple inside the rounded corners.
    Column(Modifier.width(150.dp).clip(RoundedCornerShape(14.dp)).clickable { onOpen(board.asCollection()) }) {
        Surface(shape = RoundedCornerShape(14.dp), color = themedCardTint()) {
            Column(Modifier.padding(10.dp)) {
                // The board name is bold, above its short song list.
                Text(board.name, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                // The board's first songs, numbered as the board ranks them.
                board.topSongs.take(3).forEachIndexed { i, s ->
                    Text("${i + 1}. ${s.name}", fontSize = 11.sp, maxLines = 1, overflow = TextOverflow.Ellipsis,
                        color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
        }
    }
}

/**
 * Adapts a grid playlist to the shared tile, passing the same playlist back on tap.
 */
@Composable
private fun playlistItem(playlist: MusicPlaylist, onOpen: (MusicPlaylist) -> Unit) =
    PlaylistGridItem(playlist) { onOpen(playlist) }

/**
 * Same tile and callback as playlistItem, used for the recent-playlist section.
 */
@Composable
private fun recentPlaylistItem(playlist: MusicPlaylist, onOpen: (MusicPlaylist) -> Unit) =
    PlaylistGridItem(playlist) { onOpen(playlist) }

@Composable
private fun recentSongItem(song: MusicSong, queue: List<MusicSong>, onActionClick: (MusicSong) -> Unit) {
    Column(
        Modifier.clip(RoundedCornerShape(12.dp)).combinedClickable(
            onClick = { MusicPlayer.play(queue, queue.indexOfFirst { it.key == song.key }.coerceAtLeast(0), trNow("最近播放")) },
            onLongClick = { onActionClick(song) },
        ),
    ) {
        // Square cover at the top of the tile, followed by a single-line title with an ellipsis.
        MusicCover(song.pic, 96.dp, 12.dp)
        Text(song.name, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.padding(top = 4.dp))
        // Artist line in the muted colour, limited to one line.
        Text(song.artist, fontSize = 10.sp, maxLines = 1, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}
