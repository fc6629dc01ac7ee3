/*
 * Shared building blocks for the music screens. They include formatters for durations, play counts
 * and total minutes, row shapes for grouped lists, and composables for the top bar, covers, empty
 * and loading states, section headers, playlist grid items, tag chips, song rows, the per-song
 * action sheet, the stats card and the bottom navigation. The composables keep almost no state of
 * their own. They read the playing song from MusicPlayer and favourites or recent history from
 * MusicStore, and they pass user actions back through callbacks or straight to MusicPlayer,
 * MusicStore and MusicDownloader. Remote artwork comes through rememberRemoteImage, with a
 * music-note placeholder shown while no image is available.
 */
package com.quaviro.toolbox.ui.screens.music

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.ChevronRight
import androidx.compose.material.icons.rounded.MoreVert
import androidx.compose.material.icons.rounded.MusicNote
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material.icons.rounded.Shuffle
import androidx.compose.material.icons.rounded.Tune
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.quaviro.toolbox.data.music.MusicDownloader
import com.quaviro.toolbox.data.music.MusicPlayer
import com.quaviro.toolbox.data.music.MusicPlaylist
import com.quaviro.toolbox.data.music.MusicSong
import com.quaviro.toolbox.data.music.MusicStore
import com.quaviro.toolbox.data.music.MusicTag
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.data.trNow
import com.quaviro.toolbox.ui.components.rememberRemoteImage
import com.quaviro.toolbox.ui.components.themedCardTint

/** Bottom padding that keeps a list's last row clear of the mini player. */
val miniPlayerListInset = 88.dp

/** 秒数 → m:ss（负数按 0）。 */
fun formatDuration(sec: Int): String = sec.coerceAtLeast(0).let { "%d:%02d".format(it / 60, it % 60) }

/** 播放量：一万以上写作 "12.8万"。 */
fun formatPlayCount(count: Int): String =
    if (count >= 10_000) trNow("%s万").format("%.1f".format(count / 10_000f).removeSuffix(".0")) else count.toString()

/** 歌曲总时长，取整到分钟（不足一分钟的非空列表记 1 分钟）。 */
fun List<MusicSong>.formatTotalMinutes(): Int {
    // Negative durations count as zero, so one bad entry cannot lower the total.
    val sec = sumOf { it.durationSec.coerceAtLeast(0) }
    // Adding 59 before dividing rounds up. For example, 61 seconds give (61 + 59) / 60 = 2 minutes
    // and 30 seconds give 1, while an empty list, or one whose durations are all zero, gives 0.
    return if (sec == 0) 0 else ((sec + 59) / 60)
}

/** Row shapes of a grouped list: the first and last rows round their outer corners. */
object MusicBrowseSelectionShape {
    /**
     * Only the first row rounds its top and only the last row rounds its bottom; inner corners use
     * 4 dp. With count 1 the single row is both index 0 and count - 1, so all four corners get 16
     * dp. With count 3, index 1 gets 4 dp on every corner.
     */
    fun forRow(index: Int, count: Int): Shape {
        val top = if (index == 0) 16.dp else 4.dp
        val bottom = if (index == count - 1) 16.dp else 4.dp
        return RoundedCornerShape(top, top, bottom, bottom)
    }
}

internal val MusicStatsActionRetryContent: @Composable () -> Unit = ComposableSingletonsMusicRecommendTab.retryText

/**
 * Draws a back button, a one-line title that ends in an ellipsis when too long, and an optional
 * subtitle. The search and source buttons appear only when their callbacks are given, with search
 * first.
 */
@Composable
fun MusicTopBar(
    title: String,
    onBack: () -> Unit,
    subtitle: String? = null,
    onOpenSource: (() -> Unit)? = null,
    onOpenSearch: (() -> Unit)? = null,
) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 6.dp, vertical = 2.dp), verticalAlignment = Alignment.CenterVertically) {
        Surface(onClick = onBack, modifier = Modifier.size(38.dp), shape = CircleShape, color = Color.Transparent) {
            Box(contentAlignment = Alignment.Center) { Icon(Icons.AutoMirrored.Rounded.ArrowBack, tr("返回"), Modifier.size(20.dp)) }
        }
        Column(Modifier.weight(1f).padding(start = 8.dp)) {
            Text(title, fontSize = 19.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            if (subtitle != null) Text(subtitle, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp)
        }
        onOpenSearch?.let { IconButton(onClick = it) { Icon(Icons.Rounded.Search, tr("搜索")) } }
        onOpenSource?.let { IconButton(onClick = it) { Icon(Icons.Rounded.Tune, tr("音乐源")) } }
    }
}

@Composable
fun MusicCover(url: String, size: Dp, radius: Dp, decodeSize: Int = 240) {
    // The image is null until rememberRemoteImage has one to show, and meanwhile the box shows a
    // tinted note icon at half the cover size. decodeSize is handed straight to
    // rememberRemoteImage: list rows use the default 240, and the cover dialog asks for 720.
    val image = rememberRemoteImage(url, decodeSize)
    Box(
        Modifier.size(size).clip(RoundedCornerShape(radius)),
        contentAlignment = Alignment.Center,
    ) {
        // Crop fills the clipped square without stretching, cutting off whatever overflows a
        // non-square image.
        if (image != null) Image(image, null, Modifier.size(size), contentScale = ContentScale.Crop)
        else Surface(Modifier.size(size), color = MaterialTheme.colorScheme.primaryContainer) {
            Box(contentAlignment = Alignment.Center) {
                Icon(Icons.Rounded.MusicNote, null, Modifier.size(size / 2), tint = MaterialTheme.colorScheme.onPrimaryContainer)
            }
        }
    }
}

@Composable
fun MusicCoverDialog(song: MusicSong, onDismiss: () -> Unit) {
    Dialog(onDismissRequest = onDismiss) {
        Surface(shape = RoundedCornerShape(20.dp), color = MaterialTheme.colorScheme.surface) {
            Column(Modifier.padding(20.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                // A larger decodeSize than list rows use, because this cover is drawn at 240 dp.
                MusicCover(song.pic, 240.dp, 16.dp, decodeSize = 720)
                Spacer(Modifier.height(12.dp))
                Text(song.name, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                // Blank artist or album parts are dropped so no stray separator appears; when both
                // are blank the line is empty.
                Text(listOf(song.artist, song.album).filter { it.isNotBlank() }.joinToString(" · "),
                    fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                TextButton(onClick = onDismiss) { Text(tr("关闭")) }
            }
        }
    }
}

/**
 * The description line is drawn only when desc is not blank. The caller's modifier comes before
 * the 24 dp padding, so any size set there includes that padding.
 */
@Composable
fun MusicEmpty(icon: ImageVector, title: String, desc: String = "", modifier: Modifier = Modifier) {
    Column(modifier.padding(24.dp), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
        Icon(icon, null, Modifier.size(44.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant)
        Spacer(Modifier.height(10.dp))
        Text(title, fontSize = 15.sp, fontWeight = FontWeight.Medium, textAlign = TextAlign.Center)
        if (desc.isNotBlank()) Text(desc, fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant, textAlign = TextAlign.Center)
    }
}

/**
 * A centred spinner with 32 dp padding that fills the width but not the height, so inside a
 * full-screen column it sits near the top.
 */
@Composable
fun MusicTaskLoading() {
    Box(Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
}

/**
 * The whole row calls onClick. It is clipped before clickable so the ripple follows its rounded
 * corners, and only the chevron carries an accessibility label.
 */
@Composable
fun MusicSectionHeader(title: String, icon: ImageVector, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp)).clickable(onClick = onClick).padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, null, Modifier.size(20.dp), tint = MaterialTheme.colorScheme.primary)
        Spacer(Modifier.width(6.dp))
        Text(title, fontSize = 16.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
        Icon(Icons.Rounded.ChevronRight, tr("更多"), tint = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

/** A cover with its title below, for the three-column playlist grids. */
@Composable
fun PlaylistGridItem(playlist: MusicPlaylist, onClick: () -> Unit) {
    // Clipping before clickable keeps the touch ripple inside the rounded corners, and the square
    // cover box takes the full cell width.
    Column(Modifier.clip(RoundedCornerShape(12.dp)).clickable(onClick = onClick)) {
        Box(Modifier.fillMaxWidth().aspectRatio(1f)) { MusicCoverFill(playlist.cover) }
        // The play count line is left out when the count is zero or less. formatPlayCount shortens
        // counts from 10000 up: 128000 reads "12.8万", 120000 reads "12万" once ".0" is stripped,
        // and 9999 stays "9999".
        if (playlist.playCount > 0) Text(formatPlayCount(playlist.playCount), fontSize = 10.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Text(playlist.title, fontSize = 12.sp, maxLines = 2, overflow = TextOverflow.Ellipsis, modifier = Modifier.padding(top = 4.dp))
    }
}

/**
 * Adapts PlaylistGridItem for callers whose callback takes the playlist itself.
 */
@Composable
fun MusicPlaylistCard(playlist: MusicPlaylist, onClick: (MusicPlaylist) -> Unit) =
    PlaylistGridItem(playlist) { onClick(playlist) }

@Composable
private fun MusicCoverFill(url: String) {
    // Grid covers use a fixed decode size of 300, since their drawn size depends on the column
    // width.
    val image = rememberRemoteImage(url, 300)
    Surface(Modifier.fillMaxWidth().aspectRatio(1f), shape = RoundedCornerShape(12.dp), color = MaterialTheme.colorScheme.primaryContainer) {
        if (image != null) Image(image, null, contentScale = ContentScale.Crop)
        else Box(contentAlignment = Alignment.Center) { Icon(Icons.Rounded.MusicNote, null, tint = MaterialTheme.colorScheme.onPrimaryContainer) }
    }
}

@Composable
fun MusicTagItem(tag: MusicTag, selected: MusicTag?, onClick: (MusicTag) -> Unit) {
    // Tags are matched by id rather than by object identity, and a null selection highlights no
    // chip.
    val on = selected?.id == tag.id
    Surface(
        onClick = { onClick(tag) },
        shape = RoundedCornerShape(50),
        color = if (on) MaterialTheme.colorScheme.primary else themedCardTint(),
        contentColor = if (on) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurface,
    ) { Text(tag.name, Modifier.padding(horizontal = 14.dp, vertical = 6.dp), fontSize = 13.sp) }
}

/**
 * Draws one song with an optional 1-based index, its cover, its name and its artist. The name
 * turns the primary colour when its key matches MusicPlayer.current. With swipeEnabled, the
 * trailing more button can be swapped for pin and delete buttons.
 */
@Composable
fun MusicSongRow(
    song: MusicSong,
    onClick: () -> Unit,
    onMore: () -> Unit,
    index: Int? = null,
    swipeEnabled: Boolean = false,
) {
    val active = MusicPlayer.current?.key == song.key
    // Swiping left reveals the history actions; swiping right hides them again.
    var revealed by remember(song.key) { mutableStateOf(false) }
    // Pinning also resets revealed so the row shows its more button again; deleting leaves
    // revealed unchanged. Because revealed is remembered per song.key, a reused row that shows
    // another song starts hidden.
    val actions = if (swipeEnabled) listOf(
        SwipeAction(tr("置顶"), MaterialTheme.colorScheme.primary) { MusicStore.pinRecentSong(song); revealed = false },
        SwipeAction(tr("删除"), MaterialTheme.colorScheme.error) { MusicStore.removeRecentSong(song) },
    ) else emptyList()
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick)
            .then(if (swipeEnabled) Modifier.pointerInput(song.key) {
                // Each drag event's horizontal delta is checked on its own. More than 8 px to the
                // left reveals the buttons, more than 8 px to the right hides them, and smaller
                // moves change nothing. The pointerInput key restarts the detector when the row's
                // song changes.
                detectHorizontalDragGestures { _, dx -> if (dx < -8) revealed = true else if (dx > 8) revealed = false }
            } else Modifier)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (index != null) Text("${index + 1}", Modifier.width(28.dp), fontSize = 13.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        MusicCover(song.pic, 46.dp, 8.dp)
        Spacer(Modifier.width(10.dp))
        Column(Modifier.weight(1f)) {
            Text(song.name, fontSize = 14.sp, fontWeight = FontWeight.Medium, maxLines = 1, overflow = TextOverflow.Ellipsis,
                color = if (active) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface)
            Text(song.artist, fontSize = 11.sp, maxLines = 1, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        // While revealed, the action buttons take the place of the more button rather than sitting
        // next to it.
        if (revealed) actions.forEach { a ->
            Surface(onClick = a.onClick, shape = RoundedCornerShape(50), color = a.color, contentColor = Color.White,
                modifier = Modifier.padding(start = 6.dp)) { Text(a.label, Modifier.padding(horizontal = 10.dp, vertical = 4.dp), fontSize = 12.sp) }
        } else IconButton(onClick = onMore) { Icon(Icons.Rounded.MoreVert, tr("更多")) }
    }
}

/** The actions on one song: play next, queue, favourite, download, cover. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MusicSongActionSheet(song: MusicSong, onDismiss: () -> Unit, onEditCover: () -> Unit) {
    // The context is read here because the click lambdas below are not composable and cannot read
    // LocalContext themselves.
    val context = LocalContext.current
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(Modifier.navigationBarsPadding().padding(bottom = 16.dp)) {
            Text(song.name, Modifier.padding(horizontal = 20.dp), fontSize = 16.sp, fontWeight = FontWeight.Bold)
            Text(song.artist, Modifier.padding(horizontal = 20.dp, vertical = 2.dp), fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            // The favourite label is picked from the favourite state at the time the sheet
            // composes. The trailing Unit makes that lambda return Unit whatever toggleFavorite
            // returns.
            val rows = listOf(
                tr("下一首播放") to { MusicPlayer.playNext(song) },
                tr("加入播放队列") to { MusicPlayer.enqueue(song) },
                tr(if (MusicStore.isFavorite(song)) "取消收藏" else "收藏") to { MusicStore.toggleFavorite(song); Unit },
                tr("下载") to { MusicDownloader.download(context, song) },
            )
            // Each of these rows runs its action and then closes the sheet through onDismiss.
            rows.forEach { (label, action) ->
                Text(label, Modifier.fillMaxWidth().clickable { action(); onDismiss() }.padding(horizontal = 20.dp, vertical = 14.dp), fontSize = 15.sp)
            }
            // Unlike the rows above, this row only calls onEditCover and leaves closing the sheet
            // to the caller.
            Text(tr("查看封面"), Modifier.fillMaxWidth().clickable(onClick = onEditCover).padding(horizontal = 20.dp, vertical = 14.dp), fontSize = 15.sp)
        }
    }
}

/**
 * Both numbers are shown as given, for example "12 首 · 共 47 分钟", and the shuffle button sits to
 * the left of play all.
 */
@Composable
fun MusicStatsCard(title: String, songCount: Int, totalMinutes: Int, onPlayAll: () -> Unit, onShuffleAll: () -> Unit) {
    Surface(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp), shape = RoundedCornerShape(16.dp), color = themedCardTint()) {
        Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(title, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                Text(tr("%d 首 · 共 %d 分钟").format(songCount, totalMinutes), fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            IconButton(onClick = onShuffleAll) { Icon(Icons.Rounded.Shuffle, tr("随机播放")) }
            IconButton(onClick = onPlayAll) { Icon(Icons.Rounded.PlayArrow, tr("全部播放")) }
        }
    }
}

/**
 * Adds one item per MusicTab entry, in declaration order. Each label is passed through tr, and an
 * item is highlighted when it equals selected.
 */
@Composable
fun MusicBottomNav(selected: MusicTab, onSelect: (MusicTab) -> Unit) {
    NavigationBar {
        MusicTab.entries.forEach { t ->
            NavigationBarItem(
                selected = t == selected,
                onClick = { onSelect(t) },
                icon = { Icon(t.icon, null) },
                label = { Text(tr(t.label), fontSize = 11.sp) },
            )
        }
    }
}
