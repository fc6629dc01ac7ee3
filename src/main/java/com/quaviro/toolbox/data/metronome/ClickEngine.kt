package com.quaviro.toolbox.data.metronome

import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack
import kotlin.math.PI
import kotlin.math.exp
import kotlin.math.sin

/**
 * The metronome's click: a short decaying sine written to a streaming AudioTrack on each beat,
 * higher and louder on the accented first beat.
 */
class ClickEngine {
    companion object {
        const val SAMPLE_RATE = 44100
        private const val CLICK_MS = 30
    }

    @Volatile private var volume = 0.85f
    private var track: AudioTrack? = null

    /** Time from a write to its sound: the track's buffer, in milliseconds. */
    val latencyMs: Float
        get() = track?.let { it.bufferSizeInFrames * 1000f / SAMPLE_RATE } ?: 0f

    fun setVolume(value: Float) {
        volume = value.coerceIn(0f, 1f)
    }

    fun start() {
        if (track != null) return
        val minBuf = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT)
        track = runCatching {
            AudioTrack.Builder()
                .setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build())
                .setAudioFormat(AudioFormat.Builder().setSampleRate(SAMPLE_RATE).setEncoding(AudioFormat.ENCODING_PCM_16BIT).setChannelMask(AudioFormat.CHANNEL_OUT_MONO).build())
                .setBufferSizeInBytes(maxOf(minBuf, SAMPLE_RATE * CLICK_MS / 1000 * 4))
                .setTransferMode(AudioTrack.MODE_STREAM)
                .build()
                .also { it.play() }
        }.getOrNull()
    }

    fun stop() {
        val t = track ?: return
        track = null
        runCatching { t.pause(); t.flush(); t.stop(); t.release() }
    }

    /** Writes one click without waiting for the track; a full buffer drops it rather than delay the beat. */
    fun click(accent: Boolean) {
        val samples = render(accent, volume)
        runCatching { track?.write(samples, 0, samples.size, AudioTrack.WRITE_NON_BLOCKING) }
    }

    /** One click: 1760 Hz on the accent, 1175 Hz otherwise, the accent at full and the rest at 60% of [vol]. */
    internal fun render(accent: Boolean, vol: Float): ShortArray {
        val n = SAMPLE_RATE * CLICK_MS / 1000
        val freq = if (accent) 1760.0 else 1175.0
        val amp = vol * (if (accent) 1f else 0.6f) * Short.MAX_VALUE
        return ShortArray(n) { i ->
            val t = i.toDouble() / SAMPLE_RATE
            (amp * exp(-t * 160.0) * sin(2 * PI * freq * t)).toInt().toShort()
        }
    }
}
