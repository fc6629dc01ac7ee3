/*
 * Synthesizes piano-like tones in real time by summing up to nine sine harmonics per voice and
 * streaming 16-bit stereo PCM into an AudioTrack. start() builds the track and launches a
 * background render thread. noteOn, noteOff, changeSustain and allNotesOff change the shared voice
 * list under its lock from the caller's thread. Each render pass copies that list, mixes 512
 * frames and writes them. Voices are dropped once their damping gain falls below a threshold or
 * the voice cap recycles them, and stop() ends the loop, releases the track and clears all voices.
 */
package com.quaviro.toolbox.data.piano

import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack
import android.os.Process
import kotlin.math.PI
import kotlin.math.exp
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.tanh

/**
 * 纯 Kotlin 钢琴/电钢琴发声引擎。
 *
 *  - 只用 AudioTrack + 正弦谐波叠加合成，不依赖原生库或外部资源；
 *  - 高次谐波随时间衰减更快，琴弦非谐性让高次谐波略升；
 *  - 抬键后有阻尼 tail，而非瞬断；
 *  - 单音轨流式输出 + 多 voice 叠加混音 + tanh 软限幅。
 */
class PianoSynth {

    companion object {
        /**
         * Also sets the per-sample time step and the harmonic cutoff used in renderLoop (0.42 ×
         * 44100 ≈ 18522 Hz).
         */
        const val SAMPLE_RATE = 44100
        /**
         * Once this many voices exist, noteOn retires the oldest before adding a new one.
         */
        private const val MAX_VOICES = 24
        /**
         * 512 frames per write is about 11.6 ms of audio at 44100 Hz.
         */
        private const val FRAMES = 512 // 每次写入多少帧
    }

    /** 单个发声音符的状态。 */
    private class Voice(
        val midi: Int,
        val velocity: Float,               // 0.15..1
        val timbre: PianoTimbre,
    ) {
        /**
         * Equal temperament from A4: midi 69 gives 440 Hz, and midi 60 gives 440 × 2^(-9/12) ≈
         * 261.6 Hz.
         */
        val freq: Double = 440.0 * 2.0.pow((midi - 69) / 12.0)
        var keyDown: Boolean = true
        /**
         * Advanced by 1/44100 for every rendered frame, and it drives the attack, the overall
         * decay and each harmonic's decay.
         */
        var age: Double = 0.0              // 秒
        var damped: Boolean = false        // 是否在 release 阻尼中
        /**
         * Once damped, this is multiplied each frame by exp(-dt·speed), and the voice deactivates
         * when it drops below 0.0008.
         */
        var dampGain: Double = 1.0         // 阻尼增益
        var active: Boolean = true

        // 独立相位，按频率驱动。
        val phases = DoubleArray(9)
    }

    /**
     * Shared between caller threads and the render thread, so every access synchronizes on this
     * list.
     */
    private val voices = ArrayList<Voice>()

    /**
     * These volatile fields are read by the render thread without taking the voices lock.
     */
    @Volatile
    var sustain: Boolean = false
    @Volatile
    var volume: Float = 0.88f
    @Volatile
    var timbre: PianoTimbre = PianoTimbre.Grand

    private var track: AudioTrack? = null
    private var thread: Thread? = null
    /**
     * The render loop checks this every block and clears it itself when a write fails.
     */
    private var running = false

    // ---------------------------------------------------------------------
    // 生命周期
    // ---------------------------------------------------------------------

    fun start() {
        // The early return prevents a second render thread, and stop() clears any leftover thread
        // or track before a new one is built.
        if (running) return
        stop()
        running = true
        val minBuf = AudioTrack.getMinBufferSize(
            SAMPLE_RATE,
            AudioFormat.CHANNEL_OUT_STEREO,
            AudioFormat.ENCODING_PCM_16BIT,
        )
        // 512 frames × 4 bytes gives a 2048-byte floor, and the platform minimum is used if it is
        // larger.
        val bufBytes = max(minBuf, FRAMES * 4) // 立体声 16bit = 4B/帧
        val t = AudioTrack.Builder()
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build(),
            )
            .setAudioFormat(
                AudioFormat.Builder()
                    .setSampleRate(SAMPLE_RATE)
                    .setChannelMask(AudioFormat.CHANNEL_OUT_STEREO)
                    .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                    .build(),
            )
            .setBufferSizeInBytes(bufBytes)
            .setTransferMode(AudioTrack.MODE_STREAM)
            .setPerformanceMode(AudioTrack.PERFORMANCE_MODE_LOW_LATENCY)
            .build()
        // If initialization failed, the track is released and running stays false, so a later
        // start() can try again.
        if (t.state != AudioTrack.STATE_INITIALIZED) {
            try { t.release() } catch (_: Throwable) {}
            running = false
            return
        }
        track = t
        runCatching { t.play() }
        thread = Thread({ renderLoop() }, "piano-synth").apply {
            priority = Thread.MAX_PRIORITY
            start()
        }
    }

    fun stop() {
        running = false
        // Waits at most 200 ms for the loop to observe running = false and exit.
        runCatching { thread?.join(200) }
        thread = null
        runCatching {
            track?.pause()
            track?.flush()
            track?.stop()
            track?.release()
        }
        track = null
        // Clearing the voices means a restart begins silent.
        synchronized(voices) { voices.clear() }
    }

    // ---------------------------------------------------------------------
    // 事件
    // ---------------------------------------------------------------------

    fun noteOn(midi: Int, velocity: Float) {
        synchronized(voices) {
            // 同键已按则先阻尼旧音，再重新起音。
            voices.find { it.midi == midi && it.keyDown }?.let { it.keyDown = false; it.damped = true }
            // When the list is full, the voice with the largest age is marked inactive and then
            // every inactive voice is purged.
            if (voices.size >= MAX_VOICES) {
                // 回收最老的
                voices.maxByOrNull { it.age }?.active = false
                voices.removeAll { !it.active }
            }
            // Velocity is clamped, so 0.05 becomes 0.15. Timbre is captured here, so a later
            // timbre change affects only new notes.
            voices.add(Voice(midi, velocity.coerceIn(0.15f, 1f), timbre))
        }
    }

    fun noteOff(midi: Int) {
        synchronized(voices) {
            voices.filter { it.midi == midi && it.keyDown }.forEach {
                it.keyDown = false
                // With sustain held, the released voice keeps ringing undamped until
                // changeSustain(false) or allNotesOff.
                if (!sustain) it.damped = true
            }
        }
    }

    fun changeSustain(on: Boolean) {
        sustain = on
        // Releasing the pedal damps every voice whose key is already up, while held keys keep
        // sounding.
        if (!on) synchronized(voices) {
            // 延音抬起时把所有不按键的 voice 进入阻尼
            voices.filter { !it.keyDown }.forEach { it.damped = true }
        }
    }

    /**
     * Damps rather than cuts, so each voice fades over its normal damping tail.
     */
    fun allNotesOff() = synchronized(voices) {
        voices.forEach { it.keyDown = false; it.damped = true }
    }

    // ---------------------------------------------------------------------
    // 合成
    // ---------------------------------------------------------------------

    private fun renderLoop() {
        try { Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO) } catch (_: Throwable) {}
        // Interleaved stereo needs two shorts per frame.
        val buf = ShortArray(FRAMES * 2)
        val dt = 1.0 / SAMPLE_RATE
        val twoPi = 2.0 * PI
        // These scratch arrays are refilled for each voice on every frame.
        val specAmp = DoubleArray(9) // 用于单 voice 循环临时存谐波幅值
        val specDecay = DoubleArray(9) // 谐波衰减率

        while (running) {
            // Finished voices are purged and the list is copied under the lock, so mixing runs
            // without holding it. Events that arrive mid-block are heard from the next block.
            val snapshot = synchronized(voices) {
                voices.removeAll { !it.active }
                if (voices.isEmpty()) emptyList<Voice>() else ArrayList(voices)
            }
            // Silence is still written, so the track keeps streaming and the loop stays paced by
            // write.
            if (snapshot.isEmpty()) {
                // 无声时输出静音
                buf.fill(0)
            } else {
                val vol = volume.coerceIn(0f, 1f)
                for (i in 0 until FRAMES) {
                    var sample = 0.0
                    for (v in snapshot) {
                        if (!v.active) continue
                        val f = v.freq
                        val isElec = v.timbre == PianoTimbre.Electric

                        // ---- 构造本 voice 的谐波配方 ----
                        val nyquist = SAMPLE_RATE * 0.42
                        // Counts the harmonics below the cutoff, and the loop stops at the first
                        // one above it.
                        var usableHarmonics = 0
                        for (n in 1..9) {
                            // 弦的失谐：每一次谐波略高（点缀"弦"的甜脆感）。
                            val stretched = f * n * (1.0 + 0.00035 * n * n)
                            // For midi 108 (≈4186 Hz), n=4 gives ≈16838 Hz and is kept, while n=5
                            // gives ≈21113 Hz > 18522, so only 4 harmonics sound.
                            if (stretched > nyquist) break
                            usableHarmonics = n
                            specAmp[n - 1] = when {
                                isElec -> when (n) {
                                    1 -> 1.0
                                    2 -> 0.18
                                    3 -> 0.45
                                    4 -> 0.08
                                    5 -> 0.20
                                    6 -> 0.05
                                    7 -> 0.10
                                    8 -> 0.03
                                    else -> 0.06
                                }
                                else -> when (n) {
                                    1 -> 1.0
                                    2 -> 0.52
                                    3 -> 0.30
                                    4 -> 0.18
                                    5 -> 0.11
                                    6 -> 0.07
                                    7 -> 0.045
                                    8 -> 0.03
                                    else -> 0.02
                                }
                            }
                            // 衰减：谐波越高衰减越快。
                            specDecay[n - 1] = if (isElec) {
                                // The electric piano decays at 1.22/s for n=1 and 3.78/s for n=9.
                                n * 0.32 + 0.9 // 电钢琴全频带较长
                            } else {
                                // The grand decays at 1.6/s for n=1 and 5.6/s for n=9.
                                n * 0.50 + 1.1
                            }
                        }

                        // ---- 谐波求和 ----
                        var sampleSum = 0.0
                        for (n in 1..usableHarmonics) {
                            // phase increment
                            v.phases[n - 1] += twoPi * (f * n * (1.0 + 0.00035 * n * n)) * dt
                            // One subtraction suffices because the per-sample increment is below
                            // 2π while the frequency stays under the cutoff.
                            if (v.phases[n - 1] > twoPi) v.phases[n - 1] -= twoPi
                            // 按谐波衰减
                            val gEnv = exp(-v.age * specDecay[n - 1])
                            sampleSum += specAmp[n - 1] * gEnv * sin(v.phases[n - 1])
                        }

                        // ---- 总体音量包络：Attack 极快 → 指数衰减 → 抬键阻尼 ----
                        val decayRate = if (isElec) 0.7 else 0.9 + (v.midi - 21) * 0.006 // 高音衰减稍快
                        val amp = exp(-v.age * decayRate)
                        // Ramps linearly from 0 to 1 over 4 ms (about 176 samples).
                        val attack = (v.age / 0.004).coerceAtMost(1.0) // 极速起音
                        var final = amp * attack

                        // 阻尼 tail（抬键后逐渐消失）
                        if (v.damped) {
                            // From gain 1, reaching 0.0008 takes ln(1250)/3.5 ≈ 2.04 s below midi
                            // 48 and ≈1.02 s above.
                            val dampSpeed = if (v.midi < 48) 3.5 else 7.0
                            v.dampGain *= exp(-dt * dampSpeed)
                            final *= v.dampGain
                            // Apart from recycling, this is the only place a voice becomes
                            // inactive, so undamped voices stay in the list however quiet they
                            // get.
                            if (v.dampGain < 0.0008) v.active = false
                        }

                        // Each voice is scaled by its velocity, its envelope and a fixed 0.22
                        // before being summed into the mix.
                        sampleSum *= v.velocity * final * 0.22
                        sample += sampleSum

                        // Age advances once per frame per voice, so every envelope shares the same
                        // clock.
                        v.age += dt
                    }

                    // 软限幅（tanh）保护总线，左右声道相同
                    val out = (tanh(sample) * vol * 32767.0).toInt().toShort()
                    buf[i * 2] = out
                    buf[i * 2 + 1] = out
                }
            }
            // A negative result, an exception, or a null track (mapped to −1) ends the render
            // loop.
            val written = runCatching { track?.write(buf, 0, buf.size) ?: -1 }.getOrDefault(-1)
            if (written < 0) {
                running = false
                break
            }
        }
    }
}
