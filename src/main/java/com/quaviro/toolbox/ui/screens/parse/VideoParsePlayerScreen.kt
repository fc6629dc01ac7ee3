/*
 * Plays one media URL full screen; the system back gesture and the on-screen pill both call the
 * same onBack. Each url gets its own ExoPlayer, which starts playing as soon as it is built. The
 * player is shown through a PlayerView hosted in AndroidView and is released when the screen
 * leaves composition or the url changes.
 */
package com.quaviro.toolbox.ui.screens.parse

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.ui.components.ActionPill

/** 解析结果的全屏播放页：ExoPlayer 播放 [url]，返回键或「返回」回到结果列表。 */
@Composable
fun VideoParsePlayerScreen(url: String, title: String, onBack: () -> Unit) {
    BackHandler(onBack = onBack)
    val context = LocalContext.current
    // Keyed on url, so a new url builds a new player. The effect below releases the old one
    // because that effect is keyed on the player instance.
    val player = remember(url) {
        ExoPlayer.Builder(context).build().apply { setMediaItem(MediaItem.fromUri(url)); prepare(); play() }
    }
    DisposableEffect(player) { onDispose { player.release() } }
    Box(Modifier.fillMaxSize().background(Color.Black)) {
        // The factory binds the player when the view is created. The title column is composed
        // after it, so it is drawn on top of the video.
        AndroidView({ PlayerView(it).apply { this.player = player } }, Modifier.fillMaxSize())
        Column(Modifier.fillMaxWidth().align(Alignment.TopStart).statusBarsPadding().padding(12.dp)) {
            Text(title.ifBlank { tr("视频") }, color = Color.White)
            ActionPill(tr("返回"), onBack)
        }
    }
}
