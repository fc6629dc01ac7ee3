/*
 * Holds a single app-wide metronome whose settings live in Compose state, saved to
 * SharedPreferences, and plays clicks and vibrations from a coroutine loop on the default
 * dispatcher. init must run first to load settings and create the click engine and vibration
 * controller; play calls it itself. play starts the engine and launches runTicks, which reads bpm,
 * beats, soundOn and hapticsOn on every beat, so changes take effect at the next tick. pause
 * cancels that loop, stops the engine and stops the background service.
 */
package com.quaviro.toolbox.data.metronome

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import com.quaviro.toolbox.data.vibration.VibrationController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

object Metronome {
    private const val PREFS = "metronome"
    /**
     * The SupervisorJob keeps the scope alive if a tick job fails, so a later play can still
     * launch.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private var appContext: Context? = null
    private var prefs: SharedPreferences? = null
    private var haptics: VibrationController? = null
    private var engine: ClickEngine? = null
    private var tickJob: Job? = null

    private val bpmState = mutableIntStateOf(60)
    private val beatsState = mutableIntStateOf(4)
    private val soundOnState = mutableStateOf(true)
    private val hapticsOnState = mutableStateOf(true)
    private val volumeState = mutableFloatStateOf(0.85f)
    private val backgroundPlaybackState = mutableStateOf(false)
    private val playingState = mutableStateOf(false)
    private val currentBeatState = mutableIntStateOf(0)
    /**
     * Counts ticks since play, with the first tick as 1, so a new tick shows as a change even when
     * currentBeat repeats, as it does with one beat per bar.
     */
    private val tickSerialState = mutableLongStateOf(0L)
    private val lastTickNsState = mutableLongStateOf(0L)

    var bpm: Int
        get() = bpmState.intValue
        private set(value) { bpmState.intValue = value }

    var beats: Int
        get() = beatsState.intValue
        private set(value) { beatsState.intValue = value }

    var soundOn: Boolean
        get() = soundOnState.value
        private set(value) { soundOnState.value = value }

    var hapticsOn: Boolean
        get() = hapticsOnState.value
        private set(value) { hapticsOnState.value = value }

    var volume: Float
        get() = volumeState.floatValue
        private set(value) { volumeState.floatValue = value }

    var backgroundPlayback: Boolean
        get() = backgroundPlaybackState.value
        private set(value) { backgroundPlaybackState.value = value }

    var playing: Boolean
        get() = playingState.value
        private set(value) { playingState.value = value }

    var currentBeat: Int
        get() = currentBeatState.intValue
        private set(value) { currentBeatState.intValue = value }

    var tickSerial: Long
        get() = tickSerialState.longValue
        private set(value) { tickSerialState.longValue = value }

    var lastTickNs: Long
        get() = lastTickNsState.longValue
        private set(value) { lastTickNsState.longValue = value }

    /** How long a click takes from its write to the speaker; the pendulum's swing leads by it. */
    val audioLatencyMs: Float get() = engine?.latencyMs ?: 0f

    fun init(context: Context) {
        // prefs serves as the initialized flag, so calls after the first do nothing, whatever
        // context they pass.
        if (prefs != null) return
        val app = context.applicationContext
        appContext = app
        val p = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        prefs = p
        // Stored values are clamped to the same ranges as the setters, so a stored 300 loads as
        // 240.
        bpm = p.getInt("bpm", 60).coerceIn(30, 240)
        beats = p.getInt("beats", 4).coerceIn(1, 8)
        soundOn = p.getBoolean("sound", true)
        hapticsOn = p.getBoolean("haptics", true)
        volume = p.getFloat("volume", 0.85f).coerceIn(0.1f, 1f)
        backgroundPlayback = p.getBoolean("background_playback", false)
        haptics = VibrationController(app)
        engine = ClickEngine().also { it.setVolume(volume) }
    }

    fun updateBpm(value: Int) {
        bpm = value.coerceIn(30, 240)
        prefs?.edit()?.putInt("bpm", bpm)?.apply()
    }

    fun updateBeats(value: Int) {
        beats = value.coerceIn(1, 8)
        // Keeps currentBeat below beats: at beat 5 of 6, dropping to 4 beats resets it to 0.
        if (currentBeat >= beats) currentBeat = 0
        prefs?.edit()?.putInt("beats", beats)?.apply()
    }

    fun setSound(on: Boolean) {
        soundOn = on
        prefs?.edit()?.putBoolean("sound", on)?.apply()
    }

    fun setHaptics(on: Boolean) {
        hapticsOn = on
        prefs?.edit()?.putBoolean("haptics", on)?.apply()
    }

    fun updateVolume(value: Float) {
        volume = value.coerceIn(0.1f, 1f)
        engine?.setVolume(volume)
        prefs?.edit()?.putFloat("volume", volume)?.apply()
    }

    fun updateBackgroundPlayback(on: Boolean) {
        backgroundPlayback = on
        prefs?.edit()?.putBoolean("background_playback", on)?.apply()
    }

    fun play(context: Context) {
        init(context)
        // A second play while running does nothing, and so does a play before init has created an
        // engine.
        if (playing) return
        val e = engine ?: return
        e.setVolume(volume)
        e.start()
        playing = true
        currentBeat = 0
        tickSerial = 0
        lastTickNs = System.nanoTime()
        tickJob = scope.launch { runTicks() }
        // The service starts only if background playback was on at this moment, and any failure to
        // start it is swallowed.
        if (backgroundPlayback) {
            runCatching { MetronomeService.start(context) }
        }
    }

    fun pause() {
        // pause does nothing only when neither flag nor job is set, so repeated calls are
        // harmless.
        if (!playing && tickJob == null) return
        playing = false
        tickJob?.cancel()
        tickJob = null
        engine?.stop()
        appContext?.let { ctx -> runCatching { MetronomeService.stop(ctx) } }
    }

    fun toggle(context: Context) {
        if (playing) pause() else play(context)
    }

    fun stopIfNotBackground() {
        if (!backgroundPlayback) pause()
    }

    private suspend fun runTicks() {
        var next = System.nanoTime()
        var index = 0L
        // The loop ends once pause clears playing, and cancelling tickJob also ends it through
        // delay.
        while (playing && scope.coroutineContext.isActive) {
            val now = System.nanoTime()
            if (now < next) {
                // Waits in whole milliseconds, at least 1, then checks again; with 2.5 ms left it
                // waits 2 ms, then 1 ms.
                val waitMs = ((next - now) / 1_000_000L).coerceAtLeast(1L)
                delay(waitMs)
                continue
            }
            // Index 0, 4, 8 and so on are accents with 4 beats, and they get the larger values 42
            // and 255 instead of 20 and 140.
            currentBeat = (index % beats).toInt()
            lastTickNs = System.nanoTime()
            tickSerial = index + 1
            val accent = currentBeat == 0
            if (soundOn) engine?.click(accent)
            if (hapticsOn) haptics?.vibrateOneShot(if (accent) 42 else 20, if (accent) 255 else 140)
            index++
            val period = 60_000_000_000L / bpm.coerceIn(30, 240)
            // Stepping from the scheduled time rather than from now keeps drift from adding up; at
            // 120 bpm the step is 500,000,000 ns.
            next += period
            // After a stall of more than one period, the schedule restarts from now instead of
            // firing a burst of catch-up ticks.
            if (next < System.nanoTime() - period) next = System.nanoTime()
        }
    }
}
