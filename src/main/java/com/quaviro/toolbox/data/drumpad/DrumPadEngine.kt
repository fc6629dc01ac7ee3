/*
 * Synthesizes drum sounds in real time and streams them to a 16-bit stereo AudioTrack at 44.1 kHz.
 * start builds the track and launches a mixing thread. trigger turns a DrumPadDef into a ToneVoice
 * (a pitch-swept sine plus a noise click) or a NoiseVoice (noise plus an optional sine) and
 * appends it to a shared list. The mixing thread copies that list under its lock, sums the voices
 * sample by sample into 256-frame buffers and writes them; each voice flags itself dead when its
 * duration runs out and is then dropped. trigger does nothing until start succeeds, and stop ends
 * the thread, releases the track and discards pending voices.
 */
package com.quaviro.toolbox.data.drumpad

import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack
import kotlin.math.PI
import kotlin.math.exp
import kotlin.math.sin

class DrumPadEngine {

    @Volatile private var running = false
    /**
     * Read once per buffer in mixLoop and clamped to 0..1 there, so a new value takes effect
     * within one buffer.
     */
    @Volatile var volume: Float = 0.9f

    private var track: AudioTrack? = null
    private var thread: Thread? = null
    /**
     * Shared between trigger and the mixing thread; every access goes through
     * synchronized(voices).
     */
    private val voices = ArrayList<Voice>()

    val isRunning: Boolean get() = running

    fun start() {
        if (running) return
        // Clears a thread or track left from an earlier run that ended by a write failure, which
        // sets running to false but does not release the track.
        stop()
        // getMinBufferSize reports errors as negative values rather than throwing, so
        // coerceAtLeast(256) covers those and 4096 covers an exception.
        val minBuf = runCatching {
            AudioTrack.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, PCM_FORMAT)
        }.getOrDefault(4096).coerceAtLeast(256)
        // For any positive minBuf this is twice minBuf, e.g. 3528 bytes gives 7056.
        val bufSize = maxOf(minBuf, minBuf * 2)
        val usage = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()
        val format = AudioFormat.Builder()
            .setSampleRate(SAMPLE_RATE)
            .setChannelMask(CHANNEL_CONFIG)
            .setEncoding(PCM_FORMAT)
            .build()
        // The first attempt asks for low-latency mode; if that build throws, the second builds the
        // same track without it, and if both fail start returns with the engine still stopped.
        val at = runCatching {
            AudioTrack.Builder()
                .setAudioAttributes(usage)
                .setAudioFormat(format)
                .setBufferSizeInBytes(bufSize)
                .setTransferMode(AudioTrack.MODE_STREAM)
                .setPerformanceMode(AudioTrack.PERFORMANCE_MODE_LOW_LATENCY)
                .build()
        }.getOrNull() ?: runCatching {
            AudioTrack.Builder()
                .setAudioAttributes(usage)
                .setAudioFormat(format)
                .setBufferSizeInBytes(bufSize)
                .setTransferMode(AudioTrack.MODE_STREAM)
                .build()
        }.getOrNull() ?: return
        // A built track can still be uninitialized; it is released here while running stays false.
        if (at.state != AudioTrack.STATE_INITIALIZED) {
            runCatching { at.release() }
            return
        }
        track = at
        runCatching { at.play() }
        // running must be true before the thread starts, otherwise mixLoop's while check fails at
        // once and the thread exits.
        running = true
        thread = Thread({ mixLoop(at) }, "drum-pad-mix").apply {
            priority = Thread.MAX_PRIORITY
            start()
        }
    }

    /**
     * Clearing running first lets mixLoop leave its loop; the join waits at most 150 ms before the
     * track is paused, flushed, stopped and released.
     */
    fun stop() {
        running = false
        val t = thread
        thread = null
        runCatching { t?.join(150) }
        val a = track
        track = null
        runCatching {
            a?.pause()
            a?.flush()
            a?.stop()
            a?.release()
        }
        // Pending voices are dropped, so a later start begins in silence.
        synchronized(voices) { voices.clear() }
    }

    fun trigger(pad: DrumPadDef) {
        // Hits while stopped are discarded, not queued.
        if (!running) return
        // The clamp bounds every sweep; a pitchScale of 2.0 becomes 1.45, so the Kick starts at
        // 210.25 Hz instead of 145 Hz.
        val scale = pad.pitchScale.coerceIn(0.7f, 1.45f)
        // This becomes Voice.level, which mixLoop uses as the right-channel share: Kick at 0.5 is
        // centered, Crash at 0.28 leans left and Ride at 0.75 leans right.
        val pan = levelOf(pad.kind)
        val voice = when (pad.kind) {
            PadKind.Kick -> ToneVoice(
                freqStart = 145f * scale,
                freqEnd = 48f * scale,
                durationSec = 0.42f,
                attackMs = 2f,
                decayK = 4.2,
                toneGain = 1.15f,
                noiseGain = 0.22f,
                level = pan,
            )
            PadKind.Snare -> NoiseVoice(
                noiseGain = 0.72f,
                toneGain = 0.45f,
                durationSec = 0.28f,
                attackMs = 1.5f,
                decayK = 7.5,
                toneFreq = 185f * scale,
                highPass = false,
                level = pan,
            )
            // Three noise bursts 12 ms apart; NoiseVoice overlays their envelopes.
            PadKind.Clap -> NoiseVoice(
                noiseGain = 0.85f,
                toneGain = 0f,
                durationSec = 0.32f,
                attackMs = 1f,
                decayK = 9.0,
                toneFreq = 0f,
                highPass = true,
                bursts = 3,
                burstSpacingMs = 12f,
                level = pan,
            )
            PadKind.Rim -> ToneVoice(
                freqStart = 620f * scale,
                freqEnd = 280f * scale,
                durationSec = 0.12f,
                attackMs = 1f,
                decayK = 14.0,
                toneGain = 0.55f,
                noiseGain = 0.55f,
                level = pan,
            )
            PadKind.TomLow -> ToneVoice(
                freqStart = 220f * scale,
                freqEnd = 90f * scale,
                durationSec = 0.45f,
                attackMs = 2f,
                decayK = 5.0,
                toneGain = 1f,
                noiseGain = 0.18f,
                level = pan,
            )
            PadKind.TomMid -> ToneVoice(
                freqStart = 300f * scale,
                freqEnd = 130f * scale,
                durationSec = 0.38f,
                attackMs = 2f,
                decayK = 5.5,
                toneGain = 0.95f,
                noiseGain = 0.18f,
                level = pan,
            )
            PadKind.TomHigh -> ToneVoice(
                freqStart = 420f * scale,
                freqEnd = 180f * scale,
                durationSec = 0.30f,
                attackMs = 1.5f,
                decayK = 6.5,
                toneGain = 0.9f,
                noiseGain = 0.2f,
                level = pan,
            )
            PadKind.Conga -> ToneVoice(
                freqStart = 280f * scale,
                freqEnd = 160f * scale,
                durationSec = 0.26f,
                attackMs = 1.5f,
                decayK = 7.0,
                toneGain = 0.85f,
                noiseGain = 0.28f,
                level = pan,
            )
            PadKind.HiHatClosed -> NoiseVoice(
                noiseGain = 0.7f,
                toneGain = 0.08f,
                durationSec = 0.09f,
                attackMs = 0.8f,
                decayK = 22.0,
                toneFreq = 6500f * scale,
                highPass = true,
                level = pan,
            )
            PadKind.HiHatOpen -> NoiseVoice(
                noiseGain = 0.65f,
                toneGain = 0.12f,
                durationSec = 0.42f,
                attackMs = 1f,
                decayK = 5.5,
                toneFreq = 5200f * scale,
                highPass = true,
                level = pan,
            )
            PadKind.Crash -> NoiseVoice(
                noiseGain = 0.55f,
                toneGain = 0.18f,
                durationSec = 1.1f,
                attackMs = 2f,
                decayK = 2.8,
                toneFreq = 3800f * scale,
                highPass = true,
                level = pan,
            )
            PadKind.Ride -> NoiseVoice(
                noiseGain = 0.4f,
                toneGain = 0.28f,
                durationSec = 0.85f,
                attackMs = 1.5f,
                decayK = 3.2,
                toneFreq = 2800f * scale,
                highPass = true,
                level = pan,
            )
            PadKind.Perc -> ToneVoice(
                freqStart = 880f * scale,
                freqEnd = 520f * scale,
                durationSec = 0.14f,
                attackMs = 1f,
                decayK = 12.0,
                toneGain = 0.7f,
                noiseGain = 0.35f,
                level = pan,
            )
            // The level is scaled here, 0.60 × 0.9 = 0.54, which moves the Cowbell slightly toward
            // center.
            PadKind.Cowbell -> ToneVoice(
                freqStart = 740f * scale,
                freqEnd = 680f * scale,
                durationSec = 0.22f,
                attackMs = 1f,
                decayK = 8.0,
                toneGain = 0.75f,
                noiseGain = 0.25f,
                level = pan * 0.9f,
            )
            PadKind.Shaker -> NoiseVoice(
                noiseGain = 0.55f,
                toneGain = 0f,
                durationSec = 0.18f,
                attackMs = 2f,
                decayK = 10.0,
                toneFreq = 0f,
                highPass = true,
                level = pan,
            )
            PadKind.Fx -> NoiseVoice(
                noiseGain = 0.35f,
                toneGain = 0.55f,
                durationSec = 0.55f,
                attackMs = 3f,
                decayK = 4.0,
                toneFreq = 160f * scale,
                highPass = false,
                level = pan,
            )
        }
        // Once more than MAX_VOICES are held, the earliest-added voice is removed first, so the
        // list holds at most 25 after the add.
        synchronized(voices) {
            if (voices.size > MAX_VOICES) voices.removeAt(0)
            voices.add(voice)
        }
    }

    private fun mixLoop(audioTrack: AudioTrack) {
        // The request for audio priority may be refused; the failure is ignored and mixing
        // continues at the thread priority set in start.
        runCatching { android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO) }
        val buf = ShortArray(FRAMES)
        // One silent buffer is written before mixing begins.
        runCatching { audioTrack.write(buf, 0, buf.size) }
        while (running) {
            // Dead voices are pruned and the rest are copied under the lock, so nextSample runs
            // outside it and trigger never waits for a whole buffer to be mixed.
            val snapshot: List<Voice> = synchronized(voices) {
                voices.removeAll { it.dead }
                if (voices.isEmpty()) emptyList() else ArrayList(voices)
            }
            if (snapshot.isEmpty()) {
                java.util.Arrays.fill(buf, 0)
            } else {
                // This is an overall mix gain that shrinks as voices stack, counting at most eight
                // voices: four voices give 0.55 / 2 = 0.275, and twelve give 0.55 / √8 ≈ 0.194.
                val pan = 0.55f / Math.sqrt(snapshot.size.coerceAtMost(8).toDouble()).toFloat()
                val gain = volume.coerceIn(0f, 1f)
                // Interleaved stereo: FRAMES shorts hold FRAMES / 2 left/right pairs
                for (f in 0 until FRAMES / 2) {
                    var l = 0f
                    var r = 0f
                    for (v in snapshot) {
                        val s = v.nextSample()
                        // Each sample is split by level, with 1 − p to the left and p to the
                        // right, so the two weights always sum to 1.
                        val p = v.level.coerceIn(0f, 1f)
                        l += s * (1f - p)
                        r += s * p
                    }
                    // Clamping before scaling keeps loud sums from wrapping around when they are
                    // converted to Short.
                    buf[f * 2] = (l * pan * gain).coerceIn(-1f, 1f).times(Short.MAX_VALUE).toInt().toShort()
                    buf[f * 2 + 1] = (r * pan * gain).coerceIn(-1f, 1f).times(Short.MAX_VALUE).toInt().toShort()
                }
            }
            // In MODE_STREAM this write blocks until buffer space frees, which paces the loop to
            // playback speed.
            val written = runCatching { audioTrack.write(buf, 0, buf.size) }.getOrDefault(-1)
            // A negative return or an exception from write ends the loop and marks the engine stopped.
            if (written < 0) {
                running = false
                break
            }
        }
    }

    /**
     * dead is set only by nextSample on the mixing thread once the duration is used up, and
     * mixLoop removes such voices before the next buffer.
     */
    private abstract inner class Voice(val level: Float) {
        var dead = false
        abstract fun nextSample(): Float
    }

    private inner class ToneVoice(
        private val freqStart: Float,
        private val freqEnd: Float,
        durationSec: Float,
        attackMs: Float,
        private val decayK: Double,
        private val toneGain: Float,
        private val noiseGain: Float,
        level: Float,
    ) : Voice(level) {
        /**
         * Length in samples, at least 64; Kick's 0.42 s gives 18522.
         */
        private val dur = (durationSec * SAMPLE_RATE).toInt().coerceAtLeast(64)
        /**
         * Attack length in samples, at least 1; 2 ms gives 88.
         */
        private val atk = (SAMPLE_RATE * (attackMs / 1000f)).toInt().coerceAtLeast(1)
        private var phase = 0.0
        private var idx = 0
        /**
         * Seeded from the start frequency, so a given start frequency always yields the same click
         * noise.
         */
        private var rng = freqStart.toInt() * 7919 + 12345

        override fun nextSample(): Float {
            if (dead) return 0f
            val i = idx
            val t = i.toFloat() / dur
            if (t >= 1f) {
                dead = true
                return 0f
            }
            // The envelope rises linearly over the attack, then decays exponentially with overall
            // progress t; Kick at t = 0.5 is at exp(−2.1) ≈ 0.12.
            val env = if (i < atk) i / atk.toFloat() else exp(-decayK * t).toFloat()
            // The ramp reaches 1 at 35% of the duration, so pitch moves from freqStart to
            // freqEnd and then holds; Kick falls from 145 to 48 Hz by about sample 6483.
            val freq = freqStart + (freqEnd - freqStart) * minOf(1f, i / (dur * 0.35f))
            phase += freq * 2.0 * PI / SAMPLE_RATE
            // Wrapping keeps phase small, so precision does not degrade over long voices.
            if (phase > 2.0 * PI) phase -= 2.0 * PI
            var tone = sin(phase).toFloat() * toneGain
            val atk2 = atk * 2
            // A noise click fades out linearly over twice the attack length, 176 samples for Kick.
            if (i < atk2) {
                tone += noise() * noiseGain * (1f - i.toFloat() / atk2)
            }
            idx++
            return tone * env
        }

        // Linear congruential generator, returns roughly -1..1
        private fun noise(): Float {
            // Int overflow wraps silently, and the generator depends on that; bits 16–30 give
            // 0..32767, mapped to the range −1 up to just under 1.
            rng = rng * 1103515245 + 12345
            return ((rng ushr 16) and 0x7FFF) / 16384f - 1f
        }
    }

    private inner class NoiseVoice(
        private val noiseGain: Float,
        private val toneGain: Float,
        durationSec: Float,
        attackMs: Float,
        private val decayK: Double,
        private val toneFreq: Float,
        private val highPass: Boolean,
        private val bursts: Int = 1,
        burstSpacingMs: Float = 0f,
        level: Float,
    ) : Voice(level) {
        private val dur = (durationSec * SAMPLE_RATE).toInt().coerceAtLeast(64)
        private val atk = (SAMPLE_RATE * (attackMs / 1000f)).toInt().coerceAtLeast(1)
        /**
         * Zero unless burstSpacingMs is given; Clap's 12 ms gives 529 samples.
         */
        private val burstGap = (SAMPLE_RATE * (burstSpacingMs / 1000f)).toInt()
        private var phase = 0.0
        private var last = 0f
        private var idx = 0
        /**
         * Seeded from the duration in milliseconds, so voices with equal durations share one noise
         * sequence.
         */
        private var rng = (durationSec * 1000).toInt() * 104729 + 7

        override fun nextSample(): Float {
            if (dead) return 0f
            val i = idx
            val total = dur.toFloat()
            val t = i / total
            if (t >= 1f) {
                dead = true
                return 0f
            }
            var env = 0f
            // Single-burst voices use the same attack-then-decay envelope as ToneVoice.
            if (bursts <= 1) {
                env = if (i < atk) i / atk.toFloat() else exp(-decayK * t).toFloat()
            } else {
                // Burst b starts b × burstGap samples in, decays (1 + 0.15b) times faster and is
                // scaled by exp(−0.35b); the envelope takes the loudest burst at each sample. For
                // Clap, burst 2 starts at sample 1058 at about 0.50 of full level, and all bursts
                // end with the voice at sample 14112.
                for (b in 0 until bursts) {
                    val local = i - b * burstGap
                    if (local in 0 until dur) {
                        val lt = local / total
                        val e = if (local < atk) local / atk.toFloat() else exp((b * 0.15 + 1.0) * -decayK * lt).toFloat()
                        env = maxOf(env, exp(b * -0.35).toFloat() * e)
                    }
                }
            }
            var n = noise()
            if (highPass) {
                // Simple one-pole high-pass on the noise
                val hp = n - last * 0.92f
                // last keeps the raw noise value, so each output is the current sample minus 0.92
                // of the previous unfiltered one.
                last = n
                n = hp
            }
            var tone = 0f
            // Clap and Shaker pass zero for both values, so they skip the sine and leave phase
            // untouched.
            if (toneGain > 0.001f && toneFreq > 1f) {
                phase += toneFreq * 2.0 * PI / SAMPLE_RATE
                if (phase > 2 * PI) phase -= 2 * PI
                tone = sin(phase).toFloat() * toneGain
            }
            idx++
            return (n * noiseGain + tone) * env
        }

        // Linear congruential generator, returns roughly -1..1
        private fun noise(): Float {
            rng = rng * 1103515245 + 12345
            return ((rng ushr 16) and 0x7FFF) / 16384f - 1f
        }
    }

    companion object {
        private const val SAMPLE_RATE = 44100
        /**
         * Shorts per buffer, meaning 256 stereo frames, which is about 5.8 ms at 44.1 kHz.
         */
        private const val FRAMES = 512
        private const val MAX_VOICES = 24
        private const val CHANNEL_CONFIG = AudioFormat.CHANNEL_OUT_STEREO
        private const val PCM_FORMAT = AudioFormat.ENCODING_PCM_16BIT
    }
}
