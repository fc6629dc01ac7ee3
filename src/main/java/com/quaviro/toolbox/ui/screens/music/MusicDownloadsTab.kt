/*
 * Shows the music downloads list, where a tap plays the whole download list as a queue starting at
 * the tapped song and a long press opens song actions. MusicDownloadsTab reads
 * MusicStore.downloads on each composition and builds one DownloadRow per entry. Two pieces of
 * local state chain the overlays: a long press sets the song for the action sheet, and that
 * sheet's cover-edit action hands the song to the cover dialog.
 */
package com.quaviro.toolbox.ui.screens.music

import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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
import androidx.compose.material.icons.rounded.Download
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quaviro.toolbox.data.music.MusicDownload
import com.quaviro.toolbox.data.music.MusicPlayer
import com.quaviro.toolbox.data.music.MusicSong
import com.quaviro.toolbox.data.music.MusicStore
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.ui.components.themedCardTint

@Composable
fun MusicDownloadsTab(
    onBack: () -> Unit,
    onSearch: () -> Unit,
    onOpenSource: () -> Unit,
    onOpenPlayer: () -> Unit,
) {
    // Read on every recomposition. The songs list below is mapped in the same order, so a row's
    // idx in downloads is also that song's position in the playback queue.
    val downloads: List<MusicDownload> = MusicStore.downloads
    val songs = downloads.map { it.song }
    // The song whose action sheet is open, or null when no sheet is shown. Together with
    // coverSong, this state survives recomposition but is dropped when the tab leaves composition.
    var actionSong by remember { mutableStateOf<MusicSong?>(null) }
    var coverSong by remember { mutableStateOf<MusicSong?>(null) }

    Column(Modifier.fillMaxSize()) {
        MusicTopBar(
            title = tr("音乐"),
            onBack = onBack,
            onOpenSearch = onSearch,
            onOpenSource = onOpenSource,
        )

        // weight(1f) gives the list all the height left below the top bar.
        Box(Modifier.weight(1f)) {
            if (downloads.isEmpty()) {
                MusicEmpty(
                    icon = Icons.Rounded.Download,
                    title = tr("还没有下载"),
                    desc = tr("在播放页点击下载后会显示在这里"),
                    modifier = Modifier.fillMaxSize(),
                )
            } else {
                LazyColumn(Modifier.fillMaxSize()) {
                    // Rows are keyed by song.key, so each key must be unique in downloads. The
                    // same key also decides which row is highlighted as the song MusicPlayer is
                    // currently playing.
                    itemsIndexed(downloads, key = { _, d -> d.song.key }) { idx, d ->
                        DownloadRow(
                            song = d.song,
                            active = MusicPlayer.current?.key == d.song.key,
                            shape = MusicBrowseSelectionShape.forRow(idx, songs.size),
                            onClick = {
                                MusicPlayer.play(songs, idx)
                            },
                            onLongClick = { actionSong = d.song },
                        )
                    }
                    // Adds 96dp of blank space after the last row, so the list can scroll past its
                    // final entry.
                    item { Spacer(Modifier.height(96.dp)) }
                }
            }
        }
    }

    // These overlays are placed after the Column, so they compose on top of the list.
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

@Composable
private fun DownloadRow(
    song: MusicSong,
    active: Boolean,
    shape: Shape,
    onClick: () -> Unit,
    onLongClick: (() -> Unit)? = null,
) {
    // The 1dp vertical padding leaves a gap between stacked rows. The background colour fills that
    // gap and the side margins.
    Box(
        Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.background)
            .padding(horizontal = 12.dp, vertical = 1.dp),
    ) {
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .clip(shape)
                .combinedClickable(onClick = onClick, onLongClick = onLongClick),
            shape = shape,
            color = if (active) MaterialTheme.colorScheme.primary.copy(alpha = 0.12f) else themedCardTint(),
        ) {
            Row(
                Modifier.padding(horizontal = 10.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                MusicCover(song.pic, 50.dp, 10.dp, decodeSize = 200)
                Spacer(Modifier.width(10.dp))
                // The text column takes all the width left over, so the duration and play icon
                // keep their size. Long names and artists are cut with an ellipsis instead.
                Column(Modifier.weight(1f)) {
                    Text(
                        song.name,
                        color = if (active) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    Spacer(Modifier.height(3.dp))
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Surface(
                            shape = RoundedCornerShape(4.dp),
                            color = MaterialTheme.colorScheme.primary.copy(alpha = 0.14f),
                            contentColor = MaterialTheme.colorScheme.primary,
                        ) {
                            // The small tinted badge in front of the artist name takes its content
                            // from a shared composable singleton.
                            ComposableSingletonsMusicDownloadsTab.localBadgeText()
                        }
                        Spacer(Modifier.width(5.dp))
                        Text(
                            song.artist,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            fontSize = 11.sp,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                }
                // The duration comes from formatDuration applied to durationSec.
                Text(
                    formatDuration(song.durationSec),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 11.sp,
                )
                Spacer(Modifier.width(6.dp))
                // The play icon is only decorative. Playback starts from the Surface click
                // handler, not from the icon.
                Icon(
                    Icons.Rounded.PlayArrow,
                    contentDescription = tr("播放"),
                    tint = MaterialTheme.colorScheme.primary,
                    modifier = Modifier.size(20.dp),
                )
            }
        }
    }
}
