/*
 * Holds the now-playing screen, its lyric lookup and the mini player, all drawn from the shared
 * MusicPlayer state. MusicPlayerScreen shows an empty message when no song is current, and
 * otherwise shows PlayerBody. PlayerBody loads lyrics per song, highlights and scrolls to the line
 * at the playback position, and offers seeking, favourites, transport buttons and a download at a
 * chosen quality. Download state comes from MusicDownloader.stateOf and replaces the next-song
 * hint while a download is running, done or failed. MusicMiniPlayer renders nothing without a
 * current song, which matches lists adding miniPlayerListInset only while one is current.
 */
package com.quaviro.toolbox.ui.screens.music

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Download
import androidx.compose.material.icons.rounded.Favorite
import androidx.compose.material.icons.rounded.FavoriteBorder
import androidx.compose.material.icons.rounded.MusicNote
import androidx.compose.material.icons.rounded.Pause
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.SkipNext
import androidx.compose.material.icons.rounded.SkipPrevious
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.music.DownloadState
import com.quaviro.toolbox.data.music.LyricLine
import com.quaviro.toolbox.data.music.MusicApi
import com.quaviro.toolbox.data.music.MusicDownloader
import com.quaviro.toolbox.data.music.MusicPlayer
import com.quaviro.toolbox.data.music.MusicSong
import com.quaviro.toolbox.data.music.MusicSourceSettings
import com.quaviro.toolbox.data.music.MusicStore
import com.quaviro.toolbox.data.tr

/** The index of the lyric line sung at [positionMs]: the last one that has started, or -1. */
fun currentLyricIndex(lines: List<LyricLine>, positionMs: Long): Int = lines.indexOfLast { it.timeMs <= positionMs }

/**
 * A blank source title is turned into null so the top bar leaves out its subtitle line.
 */
@Composable
fun MusicPlayerScreen(onBack: () -> Unit) {
    val song = MusicPlayer.current
    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Column(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()) {
            MusicTopBar(title = tr("正在播放"), onBack = onBack, subtitle = MusicPlayer.sourceTitle.ifBlank { null })
            if (song == null) MusicEmpty(Icons.Rounded.MusicNote, tr("还没有播放歌曲"), modifier = Modifier.fillMaxSize())
            else PlayerBody(song)
        }
    }
}

@Composable
private fun PlayerBody(song: MusicSong) {
    val context = LocalContext.current
    // Keying on song.key resets lyrics to null when the song changes. The loading text then shows
    // until the new lyrics arrive, instead of the previous song's lines.
    var lyrics by remember(song.key) { mutableStateOf<List<LyricLine>?>(null) }
    var qualityOpen by remember { mutableStateOf(false) }
    // The effect is cancelled and restarted for each new song, so a late reply for an earlier song
    // is never stored.
    LaunchedEffect(song.key) { lyrics = MusicApi.lyrics(song) }
    Column(Modifier.fillMaxSize().padding(horizontal = 20.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            MusicCover(song.pic, 96.dp, 14.dp, decodeSize = 360)
            Spacer(Modifier.width(14.dp))
            Column(Modifier.weight(1f)) {
                Text(song.name, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                Text(listOf(song.artist, song.album).filter { it.isNotBlank() }.joinToString(" · "),
                    fontSize = 13.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
        Spacer(Modifier.height(12.dp))
        val lines = lyrics
        // currentLyricIndex takes the last line whose time has been reached. With lines at 0, 5000
        // and 9000 ms and the position at 6000 ms it returns 1. Before the first line, or with no
        // lyrics yet, the value is -1 and nothing is highlighted. This holds only when lines are
        // in time order.
        val current = lines?.let { currentLyricIndex(it, MusicPlayer.positionMs) } ?: -1
        val listState = rememberLazyListState()
        // Scrolling to current - 2 keeps two earlier lines above the active one. For current 7 the
        // list scrolls to item 5, and for the first three lines it does not scroll at all.
        LaunchedEffect(current) { if (current > 2) listState.animateScrollToItem(current - 2) }
        LazyColumn(Modifier.weight(1f).fillMaxWidth(), state = listState, horizontalAlignment = Alignment.CenterHorizontally) {
            // Null lyrics show the loading text and an empty list shows the no-lyrics text;
            // tapping a lyric line seeks to that line's start time.
            when {
                lines == null -> item { Text(tr("歌词加载中…"), color = MaterialTheme.colorScheme.onSurfaceVariant) }
                lines.isEmpty() -> item { Text(tr("暂无歌词"), color = MaterialTheme.colorScheme.onSurfaceVariant) }
                else -> itemsIndexed(lines) { i, line ->
                    Text(
                        line.text,
                        Modifier.fillMaxWidth().clickable { MusicPlayer.seekTo(line.timeMs) }.padding(vertical = 6.dp),
                        textAlign = TextAlign.Center,
                        fontSize = if (i == current) 17.sp else 14.sp,
                        fontWeight = if (i == current) FontWeight.Bold else FontWeight.Normal,
                        color = if (i == current) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
        }
        MusicPlayer.error?.let { err ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(tr("播放失败：%s").format(err), color = MaterialTheme.colorScheme.error, fontSize = 12.sp, modifier = Modifier.weight(1f))
                TextButton(onClick = { MusicPlayer.retry() }) { Text(tr("重试")) }
            }
        }
        // drag holds the thumb while the user drags, so position updates do not pull it back. On
        // release it seeks to that fraction of the duration, for example 0.25 of 240000 ms is
        // 60000 ms. Clearing drag then hands the thumb back to progressFraction.
        var drag by remember { mutableStateOf<Float?>(null) }
        Slider(
            value = drag ?: MusicPlayer.progressFraction(),
            onValueChange = { drag = it },
            onValueChangeFinished = { drag?.let { MusicPlayer.seekTo((it * MusicPlayer.durationMs).toLong()) }; drag = null },
        )
        Row(Modifier.fillMaxWidth()) {
            // Milliseconds are cut to whole seconds before formatting: 125900 ms becomes 125 s and
            // reads "2:05", and a negative value reads "0:00".
            Text(formatDuration((MusicPlayer.positionMs / 1000).toInt()), fontSize = 11.sp, modifier = Modifier.weight(1f))
            Text(formatDuration((MusicPlayer.durationMs / 1000).toInt()), fontSize = 11.sp)
        }
        Row(Modifier.fillMaxWidth().padding(vertical = 8.dp), horizontalArrangement = Arrangement.SpaceEvenly, verticalAlignment = Alignment.CenterVertically) {
            // The heart's icon, label and tint all follow this one fav value, so they always
            // agree.
            val fav = MusicStore.isFavorite(song)
            IconButton(onClick = { MusicStore.toggleFavorite(song) }) {
                Icon(if (fav) Icons.Rounded.Favorite else Icons.Rounded.FavoriteBorder, tr(if (fav) "取消收藏" else "收藏"),
                    tint = if (fav) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurface)
            }
            IconButton(onClick = { MusicPlayer.previous() }) { Icon(Icons.Rounded.SkipPrevious, tr("上一首"), Modifier.size(32.dp)) }
            Surface(onClick = { MusicPlayer.toggle() }, shape = RoundedCornerShape(50), color = MaterialTheme.colorScheme.primary,
                contentColor = MaterialTheme.colorScheme.onPrimary) {
                Icon(if (MusicPlayer.playing) Icons.Rounded.Pause else Icons.Rounded.PlayArrow,
                    tr(if (MusicPlayer.playing) "暂停" else "播放"), Modifier.padding(14.dp).size(32.dp))
            }
            IconButton(onClick = { MusicPlayer.next() }) { Icon(Icons.Rounded.SkipNext, tr("下一首"), Modifier.size(32.dp)) }
            IconButton(onClick = { qualityOpen = true }) { Icon(Icons.Rounded.Download, tr("下载")) }
        }
        // A running download shows its progress cut down to a whole percent, so 0.428 reads "42%".
        // A failure without a message falls back to the unknown-error text.
        val state = MusicDownloader.stateOf(song)
        Text(
            when (state) {
                // In the idle state the line names the next song, or stays empty when nextSongName
                // returns null.
                DownloadState.Idle -> MusicPlayer.nextSongName()?.let { tr("下一首：%s").format(it) }.orEmpty()
                is DownloadState.Running -> tr("下载中 %d%%").format((state.progress * 100).toInt())
                DownloadState.Done -> tr("已下载")
                is DownloadState.Failed -> tr("下载失败：%s").format(state.message ?: tr("未知错误"))
            },
            Modifier.fillMaxWidth().padding(bottom = 8.dp), fontSize = 12.sp, textAlign = TextAlign.Center,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
    // qualityOpen is remembered without a song key, so a dialog left open across a song change
    // downloads the new song.
    if (qualityOpen) {
        AlertDialog(
            onDismissRequest = { qualityOpen = false },
            title = { Text(tr("下载音质")) },
            text = {
                Column {
                    // Only the qualities the current source offers are listed. The entry whose id
                    // equals the stored download quality is drawn bold in the primary colour.
                    MusicSourceSettings.source.downloadQualities.forEach { q ->
                        val on = q.id == MusicSourceSettings.downloadQuality
                        Text(tr(q.label), Modifier.fillMaxWidth().clickable {
                            // One tap stores the chosen quality, closes the dialog and starts the
                            // download, in that order. The dialog's only button cancels.
                            MusicSourceSettings.updateDownloadQuality(q.id)
                            qualityOpen = false
                            MusicDownloader.download(context, song)
                        }.padding(vertical = 12.dp), fontWeight = if (on) FontWeight.Bold else FontWeight.Normal,
                            color = if (on) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface)
                    }
                }
            },
            confirmButton = { TextButton(onClick = { qualityOpen = false }) { Text(tr("取消")) } },
        )
    }
}

@Composable
fun MusicMiniPlayer(onClick: () -> Unit, modifier: Modifier = Modifier) {
    // Returning early emits nothing, so callers can place the mini player without checking for a
    // current song.
    val song = MusicPlayer.current ?: return
    Surface(onClick = onClick, modifier = modifier.fillMaxWidth().padding(horizontal = 12.dp), shape = RoundedCornerShape(18.dp),
        color = MaterialTheme.colorScheme.secondaryContainer, shadowElevation = 4.dp) {
        Row(Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            MusicCover(song.pic, 44.dp, 10.dp)
            Spacer(Modifier.width(10.dp))
            Column(Modifier.weight(1f)) {
                Text(song.name, fontSize = 14.sp, fontWeight = FontWeight.Medium, maxLines = 1)
                Text(song.artist, fontSize = 11.sp, maxLines = 1, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            IconButton(onClick = { MusicPlayer.toggle() }) {
                Icon(if (MusicPlayer.playing) Icons.Rounded.Pause else Icons.Rounded.PlayArrow, tr(if (MusicPlayer.playing) "暂停" else "播放"))
            }
            IconButton(onClick = { MusicPlayer.next() }) { Icon(Icons.Rounded.SkipNext, tr("下一首")) }
        }
    }
}
