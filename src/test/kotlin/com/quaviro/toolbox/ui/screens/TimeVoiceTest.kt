/*
 * Tests world time, stopwatch, vibrator and voice generation through their screens, and the timing
 * and formatting rules beneath them. Time is moved forward with Robolectric: the main looper is
 * idled for a duration, or the system clock is advanced. StopwatchStore holds stopwatch state
 * shared across tests, so tests that drive it directly reset it first. Shadows of the vibrator,
 * text-to-speech, services and toasts let the tests read what the screens asked the system to do.
 */
package com.quaviro.toolbox.ui.screens

import com.quaviro.toolbox.ToolTestBase
import android.os.Looper
import android.os.VibratorManager
import android.speech.tts.TextToSpeech
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.quaviro.toolbox.data.stopwatch.StopwatchService
import com.quaviro.toolbox.data.stopwatch.StopwatchStore
import com.quaviro.toolbox.data.stopwatch.formatLapTime
import com.quaviro.toolbox.data.stopwatch.formatStopwatchTime
import com.quaviro.toolbox.data.vibration.VibrationPatterns
import com.quaviro.toolbox.data.worldtime.cityNameOf
import com.quaviro.toolbox.data.worldtime.formatDate
import com.quaviro.toolbox.data.worldtime.formatUtcOffset
import com.quaviro.toolbox.data.worldtime.isDaytime
import com.quaviro.toolbox.openTool
import com.quaviro.toolbox.ui.screens.vibration.frequencyTimings
import com.quaviro.toolbox.waitForText
import java.time.Duration
import java.time.ZonedDateTime
import java.util.Locale
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast

/** World time, stopwatch, vibrator and voice generator, and the rules they rest on. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
class TimeVoiceTest : ToolTestBase() {
    /**
     * Runs the main looper for ms of virtual time, so the stopwatch advances and pending posts
     * run.
     */
    private fun advance(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun worldTimeAddsSearchedCityFromApiAndReportsUnknownZone() {
        openTool("world-time").use {
            compose.waitForText("世界时间")
            compose.onNode(hasSetTextAction()).performTextInput("London")
            compose.onNodeWithText("查询").performClick()
            compose.waitForText("伦敦")
            // A found city is added under its localized name, with its UTC offset beside it.
            compose.waitForText("UTC+00:00 · ", substring = true)
            compose.onNode(hasSetTextAction()).performTextInput("火星")
            compose.onNodeWithText("查询").performClick()
            compose.waitForText("没有这个时区")
        }
    }

    @Test
    fun stopwatchCountsLapsAcrossRecreationAndStartsItsService() {
        openTool("stopwatch").use { scenario ->
            compose.waitForText("准备就绪")
            compose.onNodeWithContentDescription("开始计时").performClick()
            // Starting the count also starts StopwatchService, recorded by the shadow application.
            assertEquals(StopwatchService::class.java.name, shadowOf(app).nextStartedService.component?.className)
            advance(1_500)
            compose.onNodeWithContentDescription("插入计次").performClick()
            // The activity is recreated after the lap. The count and laps survive because they
            // live in StopwatchStore, outside the activity.
            scenario.recreate()
            advance(1_000)
            compose.onNodeWithContentDescription("暂停").performClick()
            compose.waitForText("已暂停")
            compose.onNodeWithText(formatLapTime(StopwatchStore.laps.single())).assertExists()
            // 1,500 ms before the lap plus 1,000 ms after recreation gives at least 2,500 ms.
            assertTrue(StopwatchStore.elapsedMs() >= 2_500)
            compose.onNodeWithContentDescription("重置").performClick()
            compose.waitForText("暂无计次记录")
        }
    }

    @Test
    fun vibratorPlaysEachModeStopsAndRefusesWithoutVibrator() {
        openTool("vibrator").use {
            compose.waitForText("震动器")
            val vibrator = shadowOf(app.getSystemService(VibratorManager::class.java)!!.defaultVibrator)
            compose.onNodeWithText("开始无尽震动").performClick()
            assertArrayEquals(VibrationPatterns.endless, vibrator.pattern)
            // Repeat index 0 makes the pattern loop from its start until cancelled.
            assertEquals(0, vibrator.repeat)
            compose.onNodeWithText("震动中 · 无尽震动").assertExists()
            compose.onNodeWithText("心跳").performScrollTo().performClick()
            assertArrayEquals(VibrationPatterns.heartbeat, vibrator.pattern)
            compose.onNodeWithText("开始定时震动").performScrollTo().performClick()
            // Timed mode uses a single 5,000 ms vibration rather than a pattern.
            assertEquals(5_000L, vibrator.milliseconds)
            compose.onNodeWithText("停止").performScrollTo().performClick()
            assertTrue(vibrator.isCancelled)
            compose.onNodeWithText("已停止").assertExists()
            vibrator.setHasVibrator(false)
            compose.onNodeWithText("开始无尽震动").performScrollTo().performClick()
            // With no vibrator, the start button only shows a toast.
            assertEquals("此设备不支持震动", ShadowToast.getTextOfLatestToast())
            // Restores the shadow's vibrator flag to true.
            vibrator.setHasVibrator(true)
        }
    }

    @Test
    fun voiceGenRefusesEmptyTextSynthesizesAndSaves() {
        // Marks Chinese as available so the engine accepts the language the screen asks for.
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINA)
        openTool("voice-gen").use {
            compose.waitForText("配音生成器")
            // The shadow engine stands in for the device's; it reports ready as an engine would.
            val engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
            // The synthesis result is set before init, so the first request already completes with
            // SUCCESS.
            engine.simulateSynthesizeToFileResult(TextToSpeech.SUCCESS)
            compose.runOnUiThread { engine.onInitListener.onInit(TextToSpeech.SUCCESS) }
            compose.onNodeWithText("生成语音").performClick()
            compose.onNodeWithText("请先输入文本").assertExists()
            compose.onNode(hasSetTextAction()).performTextInput("你好，世界")
            compose.onNodeWithText("生成语音").performClick()
            compose.waitForText("合成完成")
            // The engine received exactly the typed text.
            assertEquals("你好，世界", engine.lastSynthesizeToFileText)
            compose.onNodeWithText("保存").performClick()
            compose.waitForText("已保存到", substring = true)
        }
    }

    @Test
    fun stopwatchElapsedSkipsPausesAndFormats() {
        StopwatchStore.reset()
        StopwatchStore.start()
        // ShadowSystemClock moves the clock that StopwatchStore reads, with no looper involved.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1_000))
        StopwatchStore.pause()
        ShadowSystemClock.advanceBy(Duration.ofMillis(5_000))
        StopwatchStore.addLap() // ignored while paused
        StopwatchStore.start()
        ShadowSystemClock.advanceBy(Duration.ofMillis(500))
        StopwatchStore.addLap()
        // 1.5 s counted, the 5 s paused not (the shared clock may run a frame or two besides).
        assertTrue(StopwatchStore.laps.single() in 1_500L..1_600L)
        StopwatchStore.reset()
        // 61,005 ms is 1 min 1 s, and the 5 ms falls below a hundredth, so nothing shows after the
        // point.
        assertEquals("01:01.00", formatStopwatchTime(61_005))
        // 3,600,999 ms is exactly 1 h plus 999 ms. Lap times add an hour field and show full
        // milliseconds.
        assertEquals("1:00:00.999", formatLapTime(3_600_999))
    }

    @Test
    fun anEmptyStopwatchServiceEntersTheForegroundBeforeItStops() {
        StopwatchStore.reset()
        // Creates the service and delivers one start command (flags 0, startId 1) while the store
        // is empty.
        val service = Robolectric.buildService(StopwatchService::class.java).create().startCommand(0, 1).get()
        // A service started with startForegroundService must call startForeground even when it stops at once.
        assertTrue(shadowOf(service).lastForegroundNotificationId != 0)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun vibrationFrequencyAndWorldTimeRules() {
        // 2 Hz gives a 500 ms period, and a 0.5 duty cycle splits it into 250 ms on and 250 ms
        // off, after a 0 ms delay.
        assertArrayEquals(longArrayOf(0, 250, 250), frequencyTimings(2f, 0.5f))
        // 20 Hz gives a 50 ms period; a 0.2 duty cycle gives 10 ms on and 40 ms off.
        assertArrayEquals(longArrayOf(0, 10, 40), frequencyTimings(20f, 0.2f))
        // −19,800 s is −5.5 h, written as UTC−05:30; 32,400 s is 9 h.
        assertEquals("UTC-05:30", formatUtcOffset(-19_800))
        assertEquals("UTC+09:00", formatUtcOffset(32_400))
        assertEquals("东京", cityNameOf("Asia/Tokyo", "Tokyo"))
        // A zone with no Chinese name falls back to its last path segment, with underscores turned
        // into spaces.
        assertEquals("Sao Paulo", cityNameOf("America/Sao_Paulo", "America/Sao_Paulo"))
        val evening = ZonedDateTime.parse("2026-12-16T18:00:00+08:00[Asia/Shanghai]")
        assertEquals("2026年12月16日 星期三", formatDate(evening))
        // 18:00 local time counts as not daytime.
        assertEquals(false, isDaytime(evening))
    }
}
