/*
 * Plays one PlaybackRequest full screen with ExoPlayer under a Compose overlay of gestures, status
 * text and controls. A DisposableEffect wires a player listener into PlayerUiState and installs
 * the play, seek, speed, retry and quality actions the overlay calls, then releases the player on
 * exit. A LaunchedEffect keyed on the current URL records history, loads the media from the saved
 * position and polls progress every second, saving the position every five seconds. Switching line
 * or episode changes the URL, which restarts that loop; DLNA casting pauses the local player while
 * a device plays.
 */
package com.quaviro.toolbox.ui.screens.movie

import android.view.LayoutInflater
import android.view.WindowManager
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.quaviro.toolbox.R
import com.quaviro.toolbox.data.movie.CastDevice
import com.quaviro.toolbox.data.movie.DlnaCast
import com.quaviro.toolbox.data.movie.MovieCore
import com.quaviro.toolbox.data.movie.MovieStore
import com.quaviro.toolbox.data.movie.WatchRecord
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.data.trNow
import com.quaviro.toolbox.ui.components.ActionPill
import com.quaviro.toolbox.ui.screens.ChoiceChips
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Converts milliseconds to whole minutes and seconds; minutes are not wrapped into hours, so
 * 3,725,000 ms gives "62:05".
 */
private fun clock(ms: Long): String = (ms / 1000).let { "%02d:%02d".format(it / 60, it % 60) }

/** 播放器：ExoPlayer + 手势（拖动进度、长按快进）、续播、清晰度、换线路、DLNA 投屏。 */
@Composable
internal fun MoviePlayer(repo: MovieCore, r: PlaybackRequest, onPlay: (PlaybackRequest) -> Unit, onBack: () -> Unit) {
    val ctx = LocalContext.current
    val activity = ctx.findActivity()
    val ui = remember { PlayerUiState() }
    // One player for the life of this screen: a new request from next episode reuses it, while
    // line is reset because it is keyed on the request.
    val player = remember { ExoPlayer.Builder(ctx).build() }
    val urls = listOf(r.episode.url) + r.alternates
    var line by remember(r) { mutableStateOf(0) }
    // The index is capped at the last URL, so it can never point past the list.
    val url = urls[line.coerceAtMost(urls.lastIndex)]
    val scope = rememberCoroutineScope()
    val fastForward = remember { mutableStateOf(false) }
    val fastForwardLocked = remember { mutableStateOf(false) }
    val playbackSpeed = remember { mutableFloatStateOf(1f) }
    val seekStart = remember { mutableLongStateOf(0L) }
    val seekPreview = remember { mutableStateOf<Long?>(null) }
    val showControls = remember { mutableStateOf(true) }
    var devices by remember { mutableStateOf<List<CastDevice>?>(null) }
    var casting by remember { mutableStateOf<CastDevice?>(null) }
    var castStatus by remember { mutableStateOf<String?>(null) }
    BackHandler(onBack = onBack)
    // Keyed on the player, which never changes here, so this runs once: screen kept on, system
    // bars hidden, listener and actions installed.
    DisposableEffect(player) {
        val window = activity?.window
        val controller = window?.let { WindowCompat.getInsetsController(it, it.decorView) }
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        controller?.hide(WindowInsetsCompat.Type.systemBars())
        val listener = object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) { ui.playing = isPlaying }
            override fun onPlaybackStateChanged(state: Int) {
                ui.buffering = state == Player.STATE_BUFFERING
                ui.isLive = player.isCurrentMediaItemLive
            }
            override fun onPlayerError(error: PlaybackException) {
                ui.error = trNow("播放失败") + "：" + error.errorCodeName
            }
            override fun onTracksChanged(tracks: Tracks) {
                // Quality options come from every video track with a known height, highest first;
                // for example tracks of 720 and 1080 list as 1080p, 720p.
                ui.qualities = tracks.groups.filter { it.type == C.TRACK_TYPE_VIDEO }.flatMap { g ->
                    (0 until g.length).map { i -> g.getTrackFormat(i).let { QualityOption("${it.height}p", it.height, it.bitrate, g, i) } }
                }.filter { it.height > 0 }.sortedByDescending { it.height }
            }
        }
        player.addListener(listener)
        ui.play = { player.play() }
        ui.pause = { player.pause() }
        ui.seek = { player.seekTo(it) }
        ui.speed = { player.setPlaybackSpeed(it) }
        // Clears the error before preparing again, so a repeated failure sets it afresh through
        // the listener.
        ui.retry = { ui.error = null; player.prepare(); player.play() }
        // An option without a group, such as the auto choice, clears the video override; any other
        // pins that track of its group.
        ui.selectQuality = { q ->
            val params = player.trackSelectionParameters.buildUpon()
            val group = q.group
            player.trackSelectionParameters = if (group == null) params.clearOverridesOfType(C.TRACK_TYPE_VIDEO).build()
            else params.setOverrideForType(TrackSelectionOverride(group.mediaTrackGroup, q.index)).build()
            ui.selectedQuality = q.label
        }
        // Built from the window objects up front; its dispose runs after the listener is removed
        // and the player released.
        val restore = MoviePlayerDisposable(controller, window, activity)
        // Released here because the remembered player is not freed elsewhere on this screen.
        onDispose {
            player.removeListener(listener)
            player.release()
            restore.dispose()
        }
    }
    // Restarts on every URL change, whether a new line or a new request; the old loop is cancelled
    // when this happens.
    LaunchedEffect(url) {
        // Live channels are never written to the watch history.
        if (r.sourceId != LIVE) MovieStore.record(WatchRecord(r.title, r.sourceId, r.sourceName, r.vodId, r.cover, r.episode.label, url, updatedAt = System.currentTimeMillis()), repo)
        ui.error = null
        // The saved position is read before the media is set, so playback starts from it and the
        // overlay can show it.
        ui.resumedAt = MovieStore.playbackPosition(url)
        // 没有对应格式的解码模块时 setMediaItem 会抛异常：显示出来而不是崩溃。
        runCatching { player.setMediaItem(MediaItem.fromUri(url), ui.resumedAt); player.prepare(); player.play() }
            .onFailure { ui.error = trNow("播放失败") + "：" + it.message }
        // 每秒刷新进度，每 5 秒存一次续播位置。
        var tick = 0
        while (true) {
            // Duration is raised to 0 so an unknown duration never shows as negative.
            ui.position = player.currentPosition
            ui.duration = player.duration.coerceAtLeast(0L)
            // With tick counting from 1, saves happen on ticks 5, 10, 15 and so on, and never for
            // live streams.
            if (++tick % 5 == 0 && !ui.isLive) MovieStore.savePlayback(url, ui.position, ui.duration)
            delay(1000)
        }
    }
    // On URL change or leaving, the final position is saved for non-live playback, catching
    // progress since the last five-second save.
    DisposableEffect(url) { onDispose { if (r.sourceId != LIVE) MovieStore.savePlayback(url, player.currentPosition, player.duration.coerceAtLeast(0L)) } }
    Box(Modifier.fillMaxSize().background(Color.Black)) {
        // The player view is inflated from a layout and its built-in controller is turned off,
        // since this overlay draws the controls.
        AndroidView({ c ->
            LayoutInflater.from(c).inflate(R.layout.view_movie_player, null).findViewById<PlayerView>(R.id.movie_player_view)!!.apply {
                this.player = player
                useController = false
            }
        }, Modifier.fillMaxSize())
        // Each gesture goes to moviePlayerGesture together with the shared state holders that the
        // texts below read.
        Box(Modifier.fillMaxSize().pointerInput(Unit) {
            awaitEachGesture { moviePlayerGesture(ui, scope, fastForward, fastForwardLocked, playbackSpeed, seekStart, seekPreview, showControls) }
        })
        if (fastForward.value) Text(if (fastForwardLocked.value) tr("3倍速（已锁定，上滑退出）") else tr("3倍速"), Modifier.align(Alignment.TopCenter).padding(top = 48.dp), color = Color.White)
        // Shown only while a preview position is set, against the current duration.
        seekPreview.value?.let { Text(clock(it) + " / " + clock(ui.duration), Modifier.align(Alignment.Center), color = Color.White, fontSize = 22.sp) }
        if (showControls.value) Column(Modifier.fillMaxWidth().align(Alignment.BottomCenter).background(Color(0xAA000000)).padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(r.title + " · " + r.episode.label, color = Color.White)
            Text(if (ui.isLive) tr("直播") else clock(ui.position) + " / " + clock(ui.duration), color = Color.White, fontSize = 13.sp)
            // Appears only when the episode started from a saved position greater than zero.
            if (ui.resumedAt > 0) Text(tr("已从上次位置继续") + " " + clock(ui.resumedAt), color = Color.White, fontSize = 12.sp)
            ui.error?.let { Text(it, color = Color(0xFFFF8A80)) }
            androidx.compose.foundation.layout.Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                ActionPill(tr("返回"), onBack)
                ActionPill(if (ui.playing) tr("暂停") else tr("播放"), { if (ui.playing) ui.pause() else ui.play() }, primary = true)
                if (ui.error != null) ActionPill(tr("重试"), { ui.retry() })
                if (urls.size > 1) ActionPill(tr("换线路"), { line = (line + 1) % urls.size })
                // Offered only when the detail has another episode after this one in the same
                // line.
                nextEpisode(r)?.let { ActionPill(tr("下一集"), { onPlay(it) }) }
            }
            // The chosen speed is stored for highlighting and applied to the player at the same
            // time.
            ChoiceChips(listOf(1f, 1.5f, 2f), { "${it}x" }, { it == playbackSpeed.floatValue }) { playbackSpeed.floatValue = it; ui.speed(it) }
            // Quality chips appear only with at least two real tracks; the auto option has height
            // 0 and no group.
            if (ui.qualities.size > 1) ChoiceChips(listOf(QualityOption(tr("自动"), 0, 0)) + ui.qualities, { it.label }, { it.label == ui.selectedQuality }) { ui.selectQuality(it) }
            androidx.compose.foundation.layout.Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                val device = casting
                // Errors while stopping are ignored, and the casting state is cleared either way.
                if (device != null) ActionPill(tr("停止投屏"), { scope.launch { runCatching { stopMoviePlayerCast(device) }; casting = null; castStatus = null } })
                else ActionPill(trNow("投屏"), { scope.launch { castStatus = trNow("正在搜索设备…"); devices = DlnaCast.discover(); castStatus = if (devices.isNullOrEmpty()) trNow("没有找到投屏设备") else null } })
                castStatus?.let { Text(it, color = Color.White, fontSize = 13.sp) }
            }
            // Device chips are hidden while casting and when discovery found nothing.
            devices?.takeIf { casting == null && it.isNotEmpty() }?.let { list ->
                ChoiceChips(list, { it.name }, { false }) { d ->
                    scope.launch {
                        // Only a successful start pauses local playback and marks the device; a
                        // failure just shows its message.
                        castStatus = runCatching { DlnaCast.play(d, url, r.title) }.fold({ player.pause(); casting = d; trNow("正在投屏到") + " " + d.name }, { trNow("投屏失败") + "：" + it.message })
                    }
                }
            }
        }
    }
}

/**
 * Looks in the line that holds the current URL and returns the episode after it there; no detail,
 * no matching line, or the last episode gives null. For example, index 3 in a four-episode line
 * asks for index 4 and gets null.
 */
private fun nextEpisode(r: PlaybackRequest): PlaybackRequest? {
    val d = r.detail ?: return null
    val eps = d.lines.firstOrNull { l -> l.episodes.any { it.url == r.episode.url } }?.episodes ?: return null
    return eps.getOrNull(eps.indexOfFirst { it.url == r.episode.url } + 1)?.let { d.request(it) }
}
