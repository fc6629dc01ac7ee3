package com.quaviro.toolbox.ui.screens

import android.Manifest
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.Lifecycle
import androidx.test.espresso.Espresso
import com.quaviro.toolbox.data.drumpad.DrumPads
import com.quaviro.toolbox.data.metronome.ClickEngine
import com.quaviro.toolbox.data.metronome.Metronome
import com.quaviro.toolbox.data.metronome.MetronomeService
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
import org.robolectric.shadows.ShadowAudioRecord
import kotlin.math.PI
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
