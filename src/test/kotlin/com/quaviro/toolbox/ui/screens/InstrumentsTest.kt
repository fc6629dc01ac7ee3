package com.quaviro.toolbox.ui.screens

import android.Manifest
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.media.AudioTrack
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.Lifecycle
import androidx.test.espresso.Espresso
import com.quaviro.toolbox.data.drumpad.DrumPadDef
import com.quaviro.toolbox.data.drumpad.DrumPadEngine
import com.quaviro.toolbox.data.drumpad.DrumPads
import com.quaviro.toolbox.data.drumpad.PadKind
import com.quaviro.toolbox.data.metronome.ClickEngine
import com.quaviro.toolbox.data.metronome.Metronome
import com.quaviro.toolbox.data.metronome.MetronomeService
import com.quaviro.toolbox.data.piano.PianoSynth
import com.quaviro.toolbox.data.piano.PianoTimbre
import com.quaviro.toolbox.ToolTestBase
import com.quaviro.toolbox.openTool
import com.quaviro.toolbox.ui.screens.piano.KeyRect
import com.quaviro.toolbox.ui.screens.piano.hitTest
import com.quaviro.toolbox.waitForText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowAudioTrack
import java.util.concurrent.Semaphore
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.TimeUnit
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

/** Piano, drum pad, metronome and decibel meter, opened from MainActivity; audio through Robolectric's shadows. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w392dp-h850dp-xhdpi")
class InstrumentsTest : ToolTestBase() {
    @After
    fun stopMetronome() = Metronome.pause()

    @Test
    fun pianoOpensOnMiddleCInLandscapeAndRestoresOrientationOnLeaving() {
        openTool("piano").use { scenario ->
            compose.waitForText("小字一组")
            compose.onNodeWithText("电钢琴").performClick()
            scenario.onActivity { assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, it.requestedOrientation) }
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            compose.waitForIdle()
            scenario.onActivity { assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, it.requestedOrientation) }
        }
    }

    @Test
    fun pianoHitTestPrefersBlackKeysAndSplitsWhiteEdges() {
        val layout = listOf(
            KeyRect(60, false, 0f, 0f, 10f, 100f), KeyRect(62, false, 10f, 0f, 20f, 100f),
            KeyRect(61, true, 7f, 0f, 13f, 60f),
        )
        assertEquals(61, hitTest(layout, 10f, 30f))
        assertEquals(62, hitTest(layout, 10f, 80f))
        assertEquals(60, hitTest(layout, 9.9f, 80f))
        assertNull(hitTest(layout, 25f, 50f))
    }

    @Test
    @Config(shadows = [AudioTrackRecorder::class])
    fun pianoIsSilentUntilANotePlaysItsEqualTemperedPitchInBothChannelsScaledByVolume() {
        // The first buffers of MIDI 69 and, on the electric timbre, MIDI 81, at the given volume.
        fun play(vol: Float): List<ShortArray> {
            val synth = PianoSynth().apply { start(); volume = vol }
            val rec = AudioTrackRecorder.last!!
            assertTrue(rec.next().all { it == 0.toShort() })
            synth.noteOn(69, 0.8f)
            val a4 = rec.next(16)
            synth.noteOff(69)
            // The released key's damping tail ends within about a second (87 buffers).
            assertTrue((1..100).any { rec.next().all { it == 0.toShort() } })
            synth.timbre = PianoTimbre.Electric
            synth.noteOn(81, 0.8f)
            val a5 = rec.next(16)
            synth.stop()
            rec.end()
            return listOf(a4, a5)
        }
        // The strongest partial between 300 and 1000 Hz of the left channel.
        fun peakHz(s: ShortArray) = (300..1000).maxBy { f ->
            var re = 0.0
            var im = 0.0
            for (i in 0 until s.size / 2) (2 * PI * f * i / PianoSynth.SAMPLE_RATE).let { re += s[2 * i] * cos(it); im += s[2 * i] * sin(it) }
            re * re + im * im
        }
        val loud = play(0.8f)
        assertTrue(peakHz(loud[0]) in 439..441 && peakHz(loud[1]) in 879..881)
        loud.forEach { s -> assertTrue((0 until s.size / 2).all { s[2 * it] == s[2 * it + 1] }) }
        val soft = play(0.4f)
        for (k in 0..1) assertTrue(soft[k].indices.all { abs(soft[k][it] - loud[k][it] / 2) <= 1 })
    }

    @Test
    @Config(shadows = [AudioTrackRecorder::class])
    fun drumPadKickIsSilentUntilHitThenFallsFromItsStartPitchToItsEndPitch() {
        val engine = DrumPadEngine().apply { start() }
        val rec = AudioTrackRecorder.last!!
        assertTrue(rec.next().all { it == 0.toShort() })
        engine.trigger(DrumPadDef(0, PadKind.Kick, "Kk", "底", 0, 0L, 0, 1f))
        val left = rec.next(40).filterIndexed { i, _ -> i % 2 == 0 }
        engine.stop()
        rec.end()
        fun crossings(from: Int) = (from + 1 until from + 2048).count { (left[it - 1] < 0) != (left[it] < 0) }
        // 145 Hz falling towards 48 Hz over the first 6483 frames (after the 4 ms click), then 48 Hz.
        assertTrue(crossings(256) > 2 * crossings(7000))
    }

    @Test
    fun drumPadTapNamesThePadItHit() {
        val pad = DrumPads.pads[0]
        openTool("drum-pad").use {
            compose.waitForText("打击垫")
            compose.onAllNodesWithText(pad.label)[0].performClick()
            compose.waitForText("${pad.subLabel} · ${pad.label} · #1")
        }
    }

    @Test
    fun metronomeKeepsTempoCountsBeatsAndPlaysOnInTheBackground() {
        openTool("metronome").use { scenario ->
            compose.waitForText("节拍器")
            compose.onNodeWithText("设置").performClick()
            compose.onNodeWithText("Presto 180").performClick()
            compose.onNodeWithText("3").performClick()
            // The first switch of the sheet is background playback.
            compose.onAllNodes(isToggleable())[0].performScrollTo().performClick()
            Espresso.pressBack()
            compose.waitForText("Presto · 3/4 · BPM")
            val t0 = System.nanoTime()
            compose.onNodeWithText("播放").performClick()
            compose.waitUntil(5_000) { Metronome.tickSerial >= 4 }
            // Four clicks at 180 bpm take at least three periods of 333 ms; the fourth is the accent again.
            assertTrue(System.nanoTime() - t0 >= 3 * 333_000_000L)
            assertEquals(((Metronome.tickSerial - 1) % 3).toInt(), Metronome.currentBeat)
            assertEquals(MetronomeService::class.java.name, shadowOf(app).nextStartedService.component?.className)
            scenario.moveToState(Lifecycle.State.CREATED)
            assertTrue(Metronome.playing)
        }
    }

    @Test
    fun clickAccentIsHigherAndLouder() {
        val engine = ClickEngine()
        fun crossings(s: ShortArray) = (1 until s.size).count { (s[it - 1] < 0) != (s[it] < 0) }
        val accent = engine.render(true, 1f)
        val beat = engine.render(false, 1f)
        assertTrue(accent.maxOf { it.toInt() } > beat.maxOf { it.toInt() } * 1.5)
        // 30 ms of 1760 Hz crosses zero about 105 times, of 1175 Hz about 70.
        assertTrue(crossings(accent) in 100..110 && crossings(beat) in 66..74)
    }

    @Test
    fun decibelDeniedShowsItsMessageGrantedReadsTheLevelAndBand() {
        openTool("decibel").use { scenario ->
            compose.waitForText("需要麦克风权限")
            compose.onNodeWithText("授权麦克风").performClick()
            scenario.onActivity { a ->
                val req = shadowOf(a).lastRequestedPermission
                a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
            }
            compose.waitForText("权限被永久拒绝")
        }
        // A 0.1 full-scale sine: RMS 0.0707 is −23 dBFS, shown as 67 dB, band 适中.
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInShortArray(a: ShortArray, off: Int, n: Int, blocking: Boolean): Int {
                for (i in 0 until n) a[off + i] = (3276.8 * sin(2 * PI * 441 * i / 44100)).toInt().toShort()
                return n
            }
        })
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        openTool("decibel").use {
            compose.waitForText("67")
            compose.onAllNodesWithText("适中")[0].assertExists()
        }
    }
}

/**
 * Robolectric's AudioTrack shadow records byte writes only; this one hands over each 16-bit
 * buffer written to the track and holds the writer until the test asks for the next one, so
 * what a caller does between two buffers lands exactly at the next buffer.
 */
@Implements(AudioTrack::class)
class AudioTrackRecorder : ShadowAudioTrack() {
    companion object {
        @Volatile var last: AudioTrackRecorder? = null
    }

    private val buffers = SynchronousQueue<ShortArray>()
    // The first write waits for the second call of next, which lets it return.
    private val turns = Semaphore(-1)

    init { last = this }

    /** The next [count] buffers written, joined. */
    fun next(count: Int = 1): ShortArray =
        List(count) { turns.release(); buffers.poll(10, TimeUnit.SECONDS)!! }.reduce(ShortArray::plus)

    /** Lets a stopped writer return from its last write. */
    fun end() = turns.release()

    @Implementation
    protected fun native_write_short(data: ShortArray, offset: Int, size: Int, format: Int, blocking: Boolean): Int {
        buffers.put(data.copyOfRange(offset, offset + size))
        turns.acquire()
        return size
    }
}
