/*
 * Runs a VibrationController in one of four modes (endless, timed, frequency and rhythm presets)
 * and stops it. All modes share the same state holders: stopJob, active, mode and idleHint. Every
 * start goes through begin, which calls stop first, so only one pattern and one pending auto-idle
 * coroutine exist at a time. Modes that end by themselves schedule a coroutine that returns the
 * status to idle once the pattern's length has passed. Repeating modes stay active until stop is
 * called. The strength is read from the amplitude state only when a mode starts, so moving the
 * slider does not reach a vibration that is already running.
 */
package com.quaviro.toolbox.ui.screens.vibration

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Favorite
import androidx.compose.material.icons.rounded.NotificationsActive
import androidx.compose.material.icons.rounded.Sos
import androidx.compose.material.icons.rounded.TextFields
import androidx.compose.material.icons.rounded.Waves
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.data.trNow
import com.quaviro.toolbox.data.vibration.VibrationController
import com.quaviro.toolbox.data.vibration.VibrationPatterns
import com.quaviro.toolbox.ui.components.ActionPill
import com.quaviro.toolbox.ui.screens.ToolCard
import com.quaviro.toolbox.ui.screens.ToolPage
import kotlin.math.roundToLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Ends what runs now: cancels the vibrator and the pending stop, and shows [idleHint]'s stop text. */
internal fun stop(controller: VibrationController, stopJob: MutableState<Job?>, active: MutableState<Boolean>, idleHint: MutableState<String>) {
    controller.cancel()
    // The pending auto-idle coroutine must be cancelled. Otherwise, if a new mode starts, the old
    // timer would still fire later and mark the new run as ended while it is still vibrating.
    stopJob.value?.cancel()
    stopJob.value = null
    active.value = false
    idleHint.value = trNow("已停止")
}

/**
 * Starts one mode: stops what runs, refuses with [unavailableText] (a toast and the hint) on a
 * device without a vibrator, else runs [play] and, for a mode that ends by itself, flips back to
 * idle after [endsAfterMs].
 */
private fun begin(
    controller: VibrationController, scope: CoroutineScope, stopJob: MutableState<Job?>, active: MutableState<Boolean>,
    mode: MutableState<String>, context: Context, unavailableText: String, idleHint: MutableState<String>,
    label: String, endsAfterMs: Long?, play: () -> Boolean,
) {
    // Stopping first clears the previous pattern and its timer. The stop hint it writes is hidden
    // while the new mode is active, or replaced by unavailableText if starting fails.
    stop(controller, stopJob, active, idleHint)
    // The check short-circuits, so play is never called on a device without a vibrator. If play
    // returns false, that is also treated as unavailable.
    if (!controller.isAvailable || !play()) {
        idleHint.value = unavailableText
        Toast.makeText(context, unavailableText, Toast.LENGTH_SHORT).show()
        return
    }
    mode.value = label
    active.value = true
    // A null endsAfterMs marks a repeating mode, which stays active until stop is called.
    if (endsAfterMs != null) {
        // The job only updates UI state and does not cancel the controller, because the pattern
        // ends by itself. It is stored so that stop or a later begin can cancel it.
        stopJob.value = scope.launch {
            delay(endsAfterMs)
            active.value = false
            idleHint.value = trNow("震动结束")
        }
    }
}

internal fun startEndless(
    controller: VibrationController, scope: CoroutineScope, stopJob: MutableState<Job?>, active: MutableState<Boolean>,
    mode: MutableState<String>, amplitude: MutableIntState, context: Context, unavailableText: String, idleHint: MutableState<String>,
) = begin(controller, scope, stopJob, active, mode, context, unavailableText, idleHint, trNow("无尽震动"), null) {
    // The endless pattern repeats, so no end time is passed to begin.
    controller.vibrateWaveform(VibrationPatterns.endless, amplitude.intValue, repeat = true)
}

internal fun startTimed(
    controller: VibrationController, scope: CoroutineScope, durationSec: MutableFloatState, stopJob: MutableState<Job?>,
    active: MutableState<Boolean>, mode: MutableState<String>, amplitude: MutableIntState, context: Context,
    unavailableText: String, idleHint: MutableState<String>,
) {
    // Slider seconds are converted to milliseconds. For example, 5.0 becomes 5000 ms. The same
    // value is both the one-shot length and the auto-idle delay, so the status flips back just as
    // the vibration ends.
    val ms = (durationSec.floatValue * 1000).roundToLong()
    begin(controller, scope, stopJob, active, mode, context, unavailableText, idleHint, trNow("定时震动") + " ${durationSec.floatValue.roundToLong()}s", ms) {
        controller.vibrateOneShot(ms, amplitude.intValue)
    }
}

/** One period of 1000 / [frequency] ms, of which the [duty] share vibrates, repeated. */
internal fun frequencyTimings(frequency: Float, duty: Float): LongArray {
    // Frequency is floored at 0.1 Hz so the period stays finite. For example, 2 Hz gives a 500 ms
    // period.
    val period = 1000f / frequency.coerceAtLeast(0.1f)
    // Duty is clamped to 0.05..0.95 and the on time is at least 1 ms. For example, 2 Hz at 0.5
    // gives on = 250. At 3 Hz and 0.5, the period is 333.3 and on = round(166.7) = 167.
    val on = (period * duty.coerceIn(0.05f, 0.95f)).roundToLong().coerceAtLeast(1)
    // The off time is the rounded period minus on, with a minimum of 1 ms. For example, 3 Hz at
    // 0.5 yields [0, 167, 166], so neither phase is ever zero length.
    return longArrayOf(0, on, (period.roundToLong() - on).coerceAtLeast(1))
}

internal fun startFrequency(
    frequency: MutableFloatState, duty: MutableFloatState, controller: VibrationController, scope: CoroutineScope,
    stopJob: MutableState<Job?>, active: MutableState<Boolean>, mode: MutableState<String>, amplitude: MutableIntState,
    context: Context, unavailableText: String, idleHint: MutableState<String>,
) = begin(controller, scope, stopJob, active, mode, context, unavailableText, idleHint, trNow("频率震动") + " %.1f Hz".format(frequency.floatValue), null) {
    controller.vibrateWaveform(frequencyTimings(frequency.floatValue, duty.floatValue), amplitude.intValue, repeat = true)
}

internal fun playPreset(
    controller: VibrationController, scope: CoroutineScope, stopJob: MutableState<Job?>, active: MutableState<Boolean>,
    mode: MutableState<String>, amplitude: MutableIntState, context: Context, unavailableText: String,
    idleHint: MutableState<String>, preset: RhythmPreset,
) = begin(controller, scope, stopJob, active, mode, context, unavailableText, idleHint, preset.title, if (preset.repeat) null else preset.timings.sum()) {
    controller.vibrateWaveform(preset.timings, amplitude.intValue, preset.repeat)
}

/** The vibrator: endless, timed, frequency and rhythm vibration at a chosen strength, and stop. */
@Composable
fun VibratorScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The controller is created once per composition. The same instance keys the DisposableEffect
    // below.
    val controller = remember { VibrationController(context) }
    val stopJob = remember { mutableStateOf<Job?>(null) }
    val active = remember { mutableStateOf(false) }
    val mode = remember { mutableStateOf("") }
    val idleHint = remember { mutableStateOf(trNow("选择一种模式开始震动")) }
    // Strength starts at 180 within the slider's 1..255 range.
    val amplitude = remember { mutableIntStateOf(180) }
    val durationSec = remember { mutableFloatStateOf(5f) }
    val frequency = remember { mutableFloatStateOf(2f) }
    val duty = remember { mutableFloatStateOf(0.5f) }
    val unavailable = tr("此设备不支持震动")
    // Cleanup when the screen leaves composition is handed to StopOnDispose, together with the
    // controller and the pending job.
    DisposableEffect(controller) { StopOnDispose(controller, stopJob) }
    // Presets are rebuilt on each recomposition so their tr titles follow the current language.
    // SOS and heartbeat repeat; the other three play once.
    val presets = listOf(
        RhythmPreset(tr("求救信号"), "SOS · · · — — — · · ·", Icons.Rounded.Sos, VibrationPatterns.sos, true),
        RhythmPreset(tr("心跳"), tr("咚咚 · 停顿"), Icons.Rounded.Favorite, VibrationPatterns.heartbeat, true),
        RhythmPreset(tr("急促警报"), tr("连续短促"), Icons.Rounded.NotificationsActive, VibrationPatterns.rapidAlarm, false),
        RhythmPreset(tr("波浪"), tr("由弱到强再回落"), Icons.Rounded.Waves, VibrationPatterns.wave, false),
        RhythmPreset(tr("摩斯 HI"), "· · · ·   · ·", Icons.Rounded.TextFields, VibrationPatterns.morseHi, false),
    )
    val onPreset = PlayPresetAction(controller, scope, stopJob, active, mode, amplitude, context, unavailable, idleHint)

    ToolPage(tr("震动器"), tr("无尽 / 定时 / 频率 / 节奏震动"), onBack) {
        ToolCard {
            // The mode label is shown only while active. Otherwise the last hint shows: stopped,
            // ended or unavailable.
            Text(if (active.value) tr("震动中") + " · " + mode.value else idleHint.value, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            Text(tr("强度") + " ${amplitude.intValue}", fontSize = 13.sp)
            // The float is truncated to an int, so the slider yields whole strengths from 1 to
            // 255.
            Slider(amplitude.intValue.toFloat(), { amplitude.intValue = it.toInt() }, valueRange = 1f..255f)
            ActionPill(tr("停止"), onClick = StopAction(controller, stopJob, active, idleHint), primary = true)
        }
        ToolCard {
            Text(tr("无尽震动"), fontWeight = FontWeight.Bold)
            ActionPill(tr("开始无尽震动"), onClick = StartEndlessAction(controller, scope, stopJob, active, mode, amplitude, context, unavailable, idleHint))
        }
        ToolCard {
            Text(tr("定时震动") + " · ${durationSec.floatValue.roundToLong()}s", fontWeight = FontWeight.Bold)
            // 58 steps between 1 and 60 give 60 stops, so the duration is always a whole number of
            // seconds.
            Slider(durationSec.floatValue, { durationSec.floatValue = it }, valueRange = 1f..60f, steps = 58)
            ActionPill(tr("开始定时震动"), onClick = StartTimedAction(controller, scope, durationSec, stopJob, active, mode, amplitude, context, unavailable, idleHint))
        }
        ToolCard {
            Text(tr("频率震动") + " · %.1f Hz · %d%%".format(frequency.floatValue, (duty.floatValue * 100).toInt()), fontWeight = FontWeight.Bold)
            Slider(frequency.floatValue, { frequency.floatValue = it }, valueRange = 0.5f..20f)
            // The duty slider's range of 0.1..0.9 lies inside the 0.05..0.95 clamp that
            // frequencyTimings applies.
            Slider(duty.floatValue, { duty.floatValue = it }, valueRange = 0.1f..0.9f)
            ActionPill(tr("开始频率震动"), onClick = StartFrequencyAction(frequency, duty, controller, scope, stopJob, active, mode, amplitude, context, unavailable, idleHint))
        }
        ToolCard {
            Text(tr("节奏震动"), fontWeight = FontWeight.Bold)
            presets.forEach { p ->
                Surface(onClick = { onPreset(p) }, color = MaterialTheme.colorScheme.surfaceContainerHigh, shape = MaterialTheme.shapes.large,
                    modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
                    Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                        Icon(p.icon, null)
                        Spacer(Modifier.width(12.dp))
                        Column { Text(p.title, fontWeight = FontWeight.SemiBold); Text(p.desc, fontSize = 12.sp) }
                    }
                }
            }
        }
    }
}
