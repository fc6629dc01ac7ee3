/*
 * Keeps one app-wide ExoPlayer inside a singleton and copies its state into Compose snapshot
 * fields so the UI can watch playback. init must run first: it builds the player, wires its
 * listener into those fields, and starts a half-second main-thread loop that refreshes position
 * and duration and drives the sleep timer's fade and pause. Playback calls set queue and index,
 * then loadCurrent marks the song current, records it as recent, and resolves a downloaded file or
 * a streamed URL on the IO dispatcher before preparing the player. Queue edits, skipping, shuffle
 * and repeat all work through queue and index, and player calls go through safe calls, so they do
 * nothing before init.
 */
package com.quaviro.toolbox.data.music

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** 全局播放内核：持有 ExoPlayer 并暴露可观察的播放状态。 */
object MusicPlayer {
    private var appContext: Context? = null
    internal var player: ExoPlayer? = null
    /**
     * The Main dispatcher keeps state writes and player calls on the main thread, and
     * SupervisorJob stops one failed child from cancelling the scope or its siblings.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var ticker: Job? = null
    /**
     * Holds the in-flight URL resolve so a newer load can cancel it.
     */
    private var loadJob: Job? = null

    var queue by mutableStateOf<List<MusicSong>>(emptyList()); private set
    /**
     * -1 means no queue entry is selected.
     */
    var index by mutableStateOf(-1); private set
    var current by mutableStateOf<MusicSong?>(null); private set
    var sourceTitle by mutableStateOf(""); private set           // 当前播放来源标题
    var playing by mutableStateOf(false); internal set
    var buffering by mutableStateOf(false); internal set
    var positionMs by mutableStateOf(0L); internal set
    var durationMs by mutableStateOf(0L); internal set
    var error by mutableStateOf<String?>(null); internal set
    var loading by mutableStateOf(false); internal set
    var shuffle by mutableStateOf(false); private set
    var repeatOne by mutableStateOf(false); private set
    var speed by mutableStateOf(1f); private set
    var sleepUntilMs by mutableStateOf(0L); internal set     // 定时关闭终点（0=关）
    var sleepMinutes by mutableStateOf(0); internal set      // 定时分钟
    var sleepFade by mutableStateOf(true); private set           // 渐弱（最后 60s）

    /** 构建 ExoPlayer 并启动进度/定时关闭轮询（仅首次调用生效）。 */
    fun init(context: Context) {
        // Later calls return here, so the player and the ticker are created once.
        if (player != null) return
        appContext = context.applicationContext
        val exo = ExoPlayer.Builder(appContext!!).build().apply {
            // The true argument lets ExoPlayer manage audio focus for these media attributes.
            setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(C.USAGE_MEDIA)
                    .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
                    .build(),
                true,
            )
            addListener(object : Player.Listener {
                override fun onPlaybackStateChanged(state: Int) {
                    buffering = state == Player.STATE_BUFFERING
                    if (state == Player.STATE_READY) { error = null; durationMs = duration.coerceAtLeast(0) }
                    if (state == Player.STATE_ENDED) {
                        // Repeat-one restarts the loaded item in place without resolving the URL
                        // again; otherwise skip advances, or pauses at the start when the queue is
                        // finished.
                        if (repeatOne) { seekTo(0); playWhenReady = true } else skip(1)
                    }
                }
                override fun onIsPlayingChanged(isPlaying: Boolean) { playing = isPlaying }
                override fun onPlayerError(e: PlaybackException) {
                    buffering = false
                    error = e.errorCodeName
                }
            })
        }
        player = exo
        ticker = scope.launch {
            while (true) {
                player?.let {
                    // The player reports a negative duration until it is known, so only positive
                    // values replace the estimate set in loadCurrent.
                    positionMs = it.currentPosition.coerceAtLeast(0)
                    if (it.duration > 0) durationMs = it.duration
                }
                // 定时关闭：渐弱（最后 60s）+ 到时暂停
                if (sleepUntilMs > 0) {
                    val remain = sleepUntilMs - System.currentTimeMillis()
                    if (remain <= 0) {
                        sleepUntilMs = 0; sleepMinutes = 0
                        player?.volume = 1f
                        player?.pause()
                    } else if (sleepFade) {
                        val fadeWindow = 60_000L
                        // Volume scales linearly over the last minute: with 30000 ms left it is
                        // 30000/60000 = 0.5.
                        player?.volume = if (remain < fadeWindow) (remain.toFloat() / fadeWindow).coerceIn(0f, 1f) else 1f
                    } else {
                        player?.volume = 1f
                    }
                } else {
                    player?.volume = 1f
                }
                delay(500)
            }
        }
    }

    /** 开始播放歌单（或某首歌），可选传入原歌单用于记录最近播放。 */
    fun play(songs: List<MusicSong>, startIndex: Int = 0, title: String = "", playlist: MusicPlaylist? = null) {
        if (songs.isEmpty()) return
        queue = songs
        // Out-of-range starts are clamped, e.g. startIndex 10 with 3 songs plays index 2.
        index = startIndex.coerceIn(0, songs.lastIndex)
        sourceTitle = title
        playlist?.let { MusicStore.addRecentPlaylist(it) }
        loadCurrent()
    }

    private fun loadCurrent() {
        val song = queue.getOrNull(index) ?: return
        current = song
        appContext?.let { MusicNotificationService.start(it) } // 常驻通知跟随当前歌曲
        // These flags are set before the async resolve so the UI shows loading at once.
        error = null; loading = true; buffering = true
        positionMs = 0; durationMs = song.durationSec * 1000L
        MusicStore.addRecentSong(song)
        // Cancelling the earlier resolve stops a slow one from setting a media item after a newer
        // song was picked.
        loadJob?.cancel()
        loadJob = scope.launch {
            // 优先用本地下载文件（离线/更稳），否则流式解析
            val url = withContext(Dispatchers.IO) {
                MusicStore.downloadedOf(song)?.let { Uri.fromFile(File(it.path)).toString() }
                    ?: MusicApi.resolveAudioUrl(song)
            }
            loading = false
            // A null or blank URL ends the load with the NO_AUDIO_URL error and no media item.
            if (url.isNullOrBlank()) { buffering = false; error = "NO_AUDIO_URL"; return@launch }
            player?.setMediaItem(MediaItem.fromUri(url))
            player?.prepare(); player?.playWhenReady = true
        }
    }

    fun toggle() { player?.let { if (it.isPlaying) it.pause() else it.play() } }
    fun playAt(target: Int) { if (target in queue.indices) { index = target; loadCurrent() } }

    /** 下一首播放：不打断当前歌曲，把歌插到当前播放位之后（已在播放中则无操作）。 */
    fun playNext(song: MusicSong) {
        // Example: queue [A,B,C,D] playing C at index 2, playNext(A) removes A from index 0 so cur
        // becomes 1, inserts at 2 giving [B,C,A,D], and index stays on C at 1.
        if (queue.isEmpty() || index !in queue.indices) { play(listOf(song), 0, sourceTitle); return }
        if (queue[index].key == song.key) return
        val list = queue.toMutableList()
        var cur = index
        val exist = list.indexOfFirst { it.key == song.key }
        if (exist >= 0) {
            if (exist == cur + 1) return
            // Removing an entry before the current one shifts the current song left by one.
            if (exist < cur) cur--
            list.removeAt(exist)
        }
        val at = (cur + 1).coerceIn(0, list.size)
        list.add(at, song)
        queue = list
        index = cur
    }

    /** 加入当前播放队列末尾（已在队列中则无操作；队列为空时播放此曲）。 */
    fun enqueue(song: MusicSong) {
        if (queue.isEmpty() || index !in queue.indices) { play(listOf(song), 0, sourceTitle); return }
        if (queue.any { it.key == song.key }) return
        queue = queue + song
    }

    fun skip(delta: Int) {
        // With repeat-one on, next and track end both replay the current song, while previous
        // still moves back.
        if (delta > 0 && repeatOne) { loadCurrent(); return }
        // 打乱：从其它索引随机
        val target = when {
            shuffle && queue.size > 1 -> {
                var t: Int
                // Retries until it picks an index other than the current one; the size check above
                // guarantees one exists.
                do { t = queue.indices.random() } while (t == index); t
            }
            else -> index + delta
        }
        // Only the non-shuffle path can fall outside the queue.
        if (target !in queue.indices) {
            // 到头：列表播完后暂停在开头
            if (delta > 0) { player?.pause(); player?.seekTo(0) }
            return
        }
        index = target
        loadCurrent()
    }

    fun next() = skip(1)
    fun previous() = skip(-1)

    fun toggleShuffle() { shuffle = !shuffle }
    fun toggleRepeat() { repeatOne = !repeatOne }
    /**
     * Any speed outside the 1, 1.25, 1.5, 2 cycle goes back to 1.
     */
    fun cycleSpeed() { applySpeed(when (speed) { 1f -> 1.25f; 1.25f -> 1.5f; 1.5f -> 2f; else -> 1f }) }
    fun applySpeed(value: Float) {
        speed = value.coerceIn(0.5f, 2.0f)
        // The clamped speed is stored even if setPlaybackSpeed throws, since runCatching swallows
        // the failure.
        runCatching { player?.setPlaybackSpeed(speed) }
    }
    fun startSleep(minutes: Int, fade: Boolean) {
        sleepMinutes = minutes.coerceAtLeast(0)
        sleepFade = fade
        // Example: 15 minutes sets the deadline to now + 900000 ms; zero or negative minutes turn
        // the timer off.
        sleepUntilMs = if (minutes <= 0) 0 else System.currentTimeMillis() + minutes * 60_000L
        if (minutes <= 0) player?.volume = 1f
    }
    fun cancelSleep() { sleepUntilMs = 0; sleepMinutes = 0; player?.volume = 1f }

    /** 下一首是谁（按当前播放模式），无则 null。 */
    fun nextSongName(): String? {
        if (queue.isEmpty()) return null
        val target = when {
            repeatOne -> index
            // In shuffle mode this is a random other entry, or null for a one-song queue.
            shuffle -> (queue.indices.filter { it != index }.randomOrNull())
            index + 1 < queue.size -> index + 1
            else -> null
        } ?: return null
        return queue.getOrNull(target)?.name
    }

    /**
     * positionMs is updated right away so the UI does not wait for the next tick.
     */
    fun seekTo(ms: Long) { player?.seekTo(ms.coerceAtLeast(0)); positionMs = ms.coerceAtLeast(0) }
    fun retry() = loadCurrent() // 同一首重试
    /**
     * Example: 30000 ms into a 120000 ms song gives 0.25; an unknown duration gives 0.
     */
    fun progressFraction(): Float =
        if (durationMs > 0) (positionMs.toFloat() / durationMs).coerceIn(0f, 1f) else 0f
}
