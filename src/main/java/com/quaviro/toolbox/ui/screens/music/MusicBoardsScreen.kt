/*
 * Shows every chart board as a card with its cover, name and first three songs. Tapping the card
 * opens the board as a collection, and the play button fetches the board's songs and starts them.
 * The list is loaded by a LaunchedEffect keyed on a retry counter: null means still loading, and
 * an empty list is treated as a failed load and gets a retry button. Playback goes through the
 * shared MusicPlayer, and only after it starts does onPlayer move to the player screen.
 */
package com.quaviro.toolbox.ui.screens.music

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.BarChart
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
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
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.music.MusicApi
import com.quaviro.toolbox.data.music.MusicBoard
import com.quaviro.toolbox.data.music.MusicPlaylist
import com.quaviro.toolbox.data.music.MusicPlayer
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.ui.components.themedCardTint
import kotlinx.coroutines.launch

/** 全部榜单：每个榜单的前几首，点开看全部，▶ 直接播放。 */
@Composable
fun MusicBoardsScreen(onBack: () -> Unit, onCollection: (MusicPlaylist) -> Unit, onPlayer: () -> Unit) {
    var boards by remember { mutableStateOf<List<MusicBoard>?>(null) }
    var tick by remember { mutableIntStateOf(0) }
    val scope = rememberCoroutineScope()
    // Clearing boards first brings the spinner back on each retry until the new request returns.
    // Bumping tick restarts this effect and cancels any load still running under the old key.
    LaunchedEffect(tick) { boards = null; boards = MusicApi.hubBoards() }
    Column(Modifier.fillMaxSize()) {
        MusicTopBar(title = tr("排行榜"), onBack = onBack)
        val list = boards
        // The bottom padding grows to miniPlayerListInset only while MusicPlayer has a current
        // song, so the last card is not hidden under the mini player.
        when {
            list == null -> MusicTaskLoading()
            list.isEmpty() -> Column(Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally) {
                MusicEmpty(Icons.Rounded.BarChart, tr("加载失败，请重试"))
                TextButton(onClick = { tick++ }) { Text(tr("重试")) }
            }
            else -> LazyColumn(contentPadding = PaddingValues(16.dp, 4.dp, 16.dp, if (MusicPlayer.current != null) miniPlayerListInset else 12.dp)) {
                // Board ids serve as lazy-list keys, so they must be unique within the list; a
                // duplicate key makes LazyColumn throw.
                items(list, key = { it.id }) { b ->
                    Surface(Modifier.fillMaxWidth().padding(vertical = 5.dp), shape = RoundedCornerShape(16.dp), color = themedCardTint()) {
                        Row(Modifier.clickable { onCollection(b.asCollection()) }.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                            MusicCover(b.pic, 72.dp, 12.dp)
                            Spacer(Modifier.width(12.dp))
                            Column(Modifier.weight(1f)) {
                                Text(b.name, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                                b.topSongs.take(3).forEachIndexed { i, s ->
                                    Text("${i + 1}. ${s.name} - ${s.artist}", fontSize = 11.sp, maxLines = 1, color = MaterialTheme.colorScheme.onSurfaceVariant)
                                }
                            }
                            // The coroutine runs in the screen's remembered scope, so it is
                            // cancelled if the screen leaves composition before the songs arrive.
                            IconButton(onClick = {
                                scope.launch {
                                    // Only page 0 of the board is fetched and the queue starts at
                                    // its first song. When that page is empty nothing plays and
                                    // the screen stays where it is.
                                    val songs = MusicApi.hubBoardSongs(b.id, 0).items
                                    if (songs.isNotEmpty()) { MusicPlayer.play(songs, 0, b.name, b.asCollection()); onPlayer() }
                                }
                            }) { Icon(Icons.Rounded.PlayArrow, tr("播放")) }
                        }
                    }
                }
            }
        }
    }
}
