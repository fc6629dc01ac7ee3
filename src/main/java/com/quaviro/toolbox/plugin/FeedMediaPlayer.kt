/*
 * Plays a looping video from a Uri onto a Surface the caller hands over, using the platform
 * MediaPlayer. attach creates the player on the first Surface or swaps the new Surface in, detach
 * drops the Surface, and release ends the object for good. The playback state follows wantPlay,
 * which is applied again after each attach, each wantPlay change and once preparation finishes,
 * when the video size also goes to the callback.
 */
package com.quaviro.toolbox.plugin

import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.view.Surface

/**
 * 视频播放封装：用系统 MediaPlayer 直接驱动 Surface，循环播放。
 */
internal class FeedMediaPlayer(private val uri: Uri, private val onVideoSize: (Int, Int) -> Unit) {
    private var player: MediaPlayer? = null
    private var surface: Surface? = null
    private var released = false

    /** true=想播放，false=想暂停 */
    var wantPlay: Boolean = false
        set(value) { field = value; applyState() }

    fun attach(surface: Surface) {
        // After release, an incoming Surface is released right away and no player is created
        // again.
        if (released) { surface.release(); return }
        this.surface = surface
        if (player == null) create() else player?.setSurface(surface)
        applyState()
    }

    fun detach() {
        runCatching { player?.setSurface(null) }
        surface?.release()
        surface = null
    }

    private fun create() {
        runCatching {
            val mp = MediaPlayer()
            mp.setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                    .build()
            )
            mp.isLooping = true
            mp.setOnPreparedListener { p ->
                runCatching { onVideoSize(p.videoWidth, p.videoHeight) }
                applyState()
            }
            mp.setOnErrorListener { _, _, _ -> true } // 吞掉错误不崩
            player = mp
            if (uri.scheme == "file") {
                mp.setDataSource(uri.path ?: "")
            } else {
                mp.setDataSource(uri.toString())
            }
            surface?.let { mp.setSurface(it) }
            mp.prepareAsync()
        }.onFailure { runCatching { player?.release() }; player = null }
    }

    private fun applyState() {
        // With no player yet, the wanted state stays in wantPlay and is applied by a later attach
        // or the prepared listener.
        val p = player ?: return
        runCatching {
            if (wantPlay) {
                if (!p.isPlaying) p.start()
            } else if (p.isPlaying) p.pause()
        }
    }

    fun release() {
        released = true
        detach()
        runCatching { player?.release() }
        player = null
    }
}
