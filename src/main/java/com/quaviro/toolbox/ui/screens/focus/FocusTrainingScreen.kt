/*
 * Runs a tracking drill on a square Canvas: one phase state moves through SETUP, REVEAL, MOVING,
 * SELECTING and RESULT, and the status text, board and buttons all read it. startRound runs a
 * coroutine that lays the balls out in FocusEngine once the board has a measured size. It then
 * waits through the reveal and steps the engine every frame until the duration runs out.
 * submitSelection scores the picks and ends the round. The board redraws whenever frameTick is
 * bumped, and the four settings are written through FocusPrefs and read back, with their sliders
 * shown only in SETUP and RESULT.
 */
package com.quaviro.toolbox.ui.screens.focus

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.focus.FocusBall
import com.quaviro.toolbox.data.focus.FocusEngine
import com.quaviro.toolbox.data.focus.FocusPrefs
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.data.trNow
import com.quaviro.toolbox.ui.components.ActionPill
import com.quaviro.toolbox.ui.components.rememberTapFeedback
import com.quaviro.toolbox.ui.screens.ToolCard
import com.quaviro.toolbox.ui.screens.ToolPage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/** How long the red balls show before they start moving. */
private const val REVEAL_MS = 2_000L

/** The round's score: the share of red balls among the picks, in percent of all red balls. */
internal fun focusScore(balls: List<FocusBall>, picks: Set<Int>): Int {
    val targets = balls.count { it.isTarget }
    // With no red balls there is nothing to find, and dividing by zero would throw, so the score
    // is 0.
    if (targets == 0) return 0
    // Integer division truncates: picking 2 of 3 red balls gives 200 / 3 = 66. Picks of plain
    // balls add nothing and cost nothing.
    return balls.count { it.isTarget && it.index in picks } * 100 / targets
}

/**
 * A round: once the board has a size, the balls are laid out with the red ones shown, then all
 * turn alike and move for the set duration (each frame steps the engine), then the player picks.
 */
internal fun startRound(
    tap: () -> Unit, engine: FocusEngine, scope: CoroutineScope, roundJob: MutableState<Job?>, picks: MutableState<Set<Int>>,
    showResult: MutableState<Boolean>, phase: MutableState<FocusPhase>, boardSize: MutableState<IntSize>, duration: MutableIntState,
    remaining: MutableFloatState, frameTick: MutableIntState, totalBalls: MutableIntState, targetBalls: MutableIntState, speed: MutableFloatState,
) {
    tap()
    // Cancelling the running round first keeps two frame loops from stepping the same engine at
    // once. This matters when a new round is started from RESULT.
    roundJob.value?.cancel()
    // Clearing the picks and the result flag here lets the board drop the old selection rings and
    // hide the red balls before the new layout appears.
    picks.value = emptySet()
    showResult.value = false
    roundJob.value = scope.launch {
        // Suspends until boardSize, which the Canvas fills from onSizeChanged, holds a value that
        // StartRoundSizeCheck accepts. The engine is then laid out in that width and height in
        // pixels.
        val size = snapshotFlow { boardSize.value }.first(StartRoundSizeCheck())
        engine.setup(totalBalls.intValue, targetBalls.intValue, size.width.toFloat(), size.height.toFloat())
        phase.value = FocusPhase.REVEAL
        // Bumping frameTick makes the board scope recompose and draw the freshly laid-out balls.
        frameTick.intValue++
        delay(REVEAL_MS)
        phase.value = FocusPhase.MOVING
        // The countdown starts only after the reveal, so the two-second reveal is not taken out of
        // the chosen duration.
        remaining.floatValue = duration.intValue.toFloat()
        // The first frame time is only a baseline, so the first step gets the gap between two
        // frames rather than a raw timestamp.
        var last = withFrameNanos { it }
        while (remaining.floatValue > 0f) {
            val now = withFrameNanos { it }
            // Converts nanoseconds to seconds. A 60 Hz gap of 16,666,667 ns gives dt ≈ 0.0167, so
            // remaining counts down in real seconds at any frame rate.
            val dt = (now - last) / 1e9f
            last = now
            // Speed is read on every frame, but its slider is hidden during a round.
            engine.step(dt, speed.floatValue)
            remaining.floatValue -= dt
            frameTick.intValue++
        }
        // The last frame usually takes remaining below zero (for example 0.01 − 0.0167), so it is
        // pinned to 0 before picking starts.
        remaining.floatValue = 0f
        phase.value = FocusPhase.SELECTING
    }
}

/** Scores the picks, keeps a new best, and shows the result with the red balls revealed. */
internal fun submitSelection(
    tap: () -> Unit, prefs: FocusPrefs, phase: MutableState<FocusPhase>, picks: MutableState<Set<Int>>,
    engine: FocusEngine, best: MutableIntState, showResult: MutableState<Boolean>,
) {
    // Only a round waiting for picks can be scored, so a second tap on the submit button cannot
    // score the round twice.
    if (phase.value != FocusPhase.SELECTING) return
    tap()
    val score = focusScore(engine.balls, picks.value)
    // The best shown on screen is read back from prefs after saving rather than copied from score,
    // so the screen shows what was stored.
    if (score > best.intValue) { prefs.saveBest(score); best.intValue = prefs.best }
    phase.value = FocusPhase.RESULT
    showResult.value = true
}

/**
 * Persists all four settings together, then reloads each state from prefs so the screen shows
 * whatever prefs reports after saving.
 */
private fun save(prefs: FocusPrefs, total: MutableIntState, target: MutableIntState, speed: MutableFloatState, duration: MutableIntState) {
    prefs.saveSettings(total.intValue, target.intValue, speed.floatValue, duration.intValue)
    total.intValue = prefs.totalBalls; target.intValue = prefs.targetBalls
    speed.floatValue = prefs.speed; duration.intValue = prefs.duration
}

/**
 * Each updater changes one setting and then calls save, so a single slider move rewrites and
 * reloads all four values.
 */
internal fun updateDuration(duration: MutableIntState, prefs: FocusPrefs, totalBalls: MutableIntState, targetBalls: MutableIntState, speed: MutableFloatState, value: Int) {
    duration.intValue = value; save(prefs, totalBalls, targetBalls, speed, duration)
}

internal fun updateSpeed(speed: MutableFloatState, prefs: FocusPrefs, totalBalls: MutableIntState, targetBalls: MutableIntState, duration: MutableIntState, value: Float) {
    speed.floatValue = value; save(prefs, totalBalls, targetBalls, speed, duration)
}

internal fun updateTarget(totalBalls: MutableIntState, targetBalls: MutableIntState, prefs: FocusPrefs, speed: MutableFloatState, duration: MutableIntState, value: Int) {
    targetBalls.intValue = value; save(prefs, totalBalls, targetBalls, speed, duration)
}

internal fun updateTotal(totalBalls: MutableIntState, targetBalls: MutableIntState, prefs: FocusPrefs, speed: MutableFloatState, duration: MutableIntState, value: Int) {
    totalBalls.intValue = value; save(prefs, totalBalls, targetBalls, speed, duration)
}

/** Focus training: remember the red balls, follow them while all move alike, then pick them. */
@Composable
fun FocusTrainingScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val tap = rememberTapFeedback()
    // Prefs and engine are remembered, so each lives as long as this screen and keeps its data
    // across recompositions.
    val prefs = remember { FocusPrefs(context) }
    val engine = remember { FocusEngine() }
    val roundJob = remember { mutableStateOf<Job?>(null) }
    val picks = remember { mutableStateOf(setOf<Int>()) }
    val showResult = remember { mutableStateOf(false) }
    val phase = remember { mutableStateOf(FocusPhase.SETUP) }
    val boardSize = remember { mutableStateOf(IntSize.Zero) }
    val remaining = remember { mutableFloatStateOf(0f) }
    val frameTick = remember { mutableIntStateOf(0) }
    // Best and the four settings start from the stored values and after that change only through
    // submitSelection and save.
    val best = remember { mutableIntStateOf(prefs.best) }
    val total = remember { mutableIntStateOf(prefs.totalBalls) }
    val target = remember { mutableIntStateOf(prefs.targetBalls) }
    val speed = remember { mutableFloatStateOf(prefs.speed) }
    val duration = remember { mutableIntStateOf(prefs.duration) }
    // Both actions are rebuilt on each recomposition, but they capture the same remembered state
    // holders, so an older instance still acts on current state.
    val start = StartRoundAction(tap, engine, scope, roundJob, picks, showResult, phase, boardSize, duration, remaining, frameTick, total, target, speed)
    val submit = SubmitSelectionAction(tap, prefs, phase, picks, engine, best, showResult)
    // The board's pointerInput is keyed on Unit and never restarts, so it goes through this
    // updated-state holder to reach the latest lambda.
    val onTapBoard = rememberUpdatedState<(Offset) -> Unit> { offset ->
        if (phase.value == FocusPhase.SELECTING) {
            engine.ballAt(offset.x, offset.y)?.let { ball ->
                picks.value = when {
                    ball.index in picks.value -> picks.value - ball.index
                    picks.value.size < engine.balls.count { it.isTarget } -> picks.value + ball.index
                    else -> picks.value
                }
            }
        }
    }

    val status = when (phase.value) {
        FocusPhase.SETUP -> tr("记住红球 · 追踪位置 · 考验专注")
        FocusPhase.REVEAL -> tr("记住红色的球")
        // Shows one decimal, so 4.26 seconds remaining reads as 4.3s.
        FocusPhase.MOVING -> tr("盯住它们") + " · %.1fs".format(remaining.floatValue)
        FocusPhase.SELECTING -> tr("点选你记住的红球") + " ${picks.value.size}/${target.intValue}"
        // The score is worked out again from the engine and the picks on each recomposition
        // instead of being kept in its own state.
        FocusPhase.RESULT -> tr("本轮得分") + " ${focusScore(engine.balls, picks.value)} · " + tr("最佳") + " ${best.intValue}"
    }

    ToolPage(tr("专注力训练"), tr("记住红球 · 追踪位置 · 考验专注"), onBack) {
        ToolCard {
            Row(verticalAlignment = Alignment.CenterVertically) {
                iconLambda()
                Spacer(Modifier.width(12.dp))
                AnimatedContent(status, label = "status", content = textLambda)
            }
        }
        // Reading frameTick here makes this scope recompose on every tick, which redraws the
        // Canvas with the engine's new ball positions.
        frameTick.intValue.let { _ ->
            val primary = MaterialTheme.colorScheme.primary
            val plain = MaterialTheme.colorScheme.secondary
            // Red balls are coloured only during the reveal and on the result screen. While moving
            // and picking, every ball uses the same colour.
            val reveal = phase.value == FocusPhase.REVEAL || showResult.value
            Canvas(
                Modifier.fillMaxWidth().aspectRatio(1f).clip(RoundedCornerShape(24.dp)).semantics { contentDescription = trNow("训练区") }
                    .onSizeChanged { boardSize.value = it }
                    .pointerInput(Unit, GameContentTapHandler(onTapBoard)),
            ) {
                drawRect(Color(0x14000000))
                // In SETUP no round has laid out the engine yet, so only the background is drawn.
                if (phase.value != FocusPhase.SETUP) engine.balls.forEach { b ->
                    val c = Offset(b.x, b.y)
                    drawCircle(if (reveal && b.isTarget) Color(0xFFE53935) else plain, b.radius, c)
                    // A picked ball gets a ring at 1.25 times its radius with a stroke of 0.25
                    // times the radius; a 20 px ball gets a ring of radius 25 px that is 5 px
                    // wide.
                    if (b.index in picks.value) drawCircle(primary, b.radius * 1.25f, c, style = Stroke(b.radius * 0.25f))
                }
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // No button is shown during REVEAL and MOVING. Start appears in SETUP and as a replay
            // button in RESULT.
            when (phase.value) {
                FocusPhase.SELECTING -> ActionPill(tr("提交"), onClick = submit, primary = true)
                FocusPhase.REVEAL, FocusPhase.MOVING -> Unit
                else -> ActionPill(if (phase.value == FocusPhase.RESULT) tr("再来一轮") else tr("开始训练"), onClick = start, primary = true)
            }
        }
        // The sliders show only between rounds, so a setting cannot change while the engine is
        // laid out or moving.
        if (phase.value == FocusPhase.SETUP || phase.value == FocusPhase.RESULT) {
            ToolCard {
                Setting(tr("球数") + " ${total.intValue}", total.intValue.toFloat(), FocusPrefs.MIN_TOTAL.toFloat()..FocusPrefs.MAX_TOTAL.toFloat()) {
                    // Slider floats are truncated, so 7.9 becomes 7 balls.
                    TotalBallsUpdater(total, target, prefs, speed, duration)(it.toInt())
                }
                // Red balls are limited to half the total, rounded down: a total of 9 allows at
                // most 4.
                Setting(tr("红球数") + " ${target.intValue}", target.intValue.toFloat(), 1f..(total.intValue / 2).toFloat()) {
                    TargetBallsUpdater(total, target, prefs, speed, duration)(it.toInt())
                }
                Setting(tr("速度") + " %.1fx".format(speed.floatValue), speed.floatValue, FocusPrefs.MIN_SPEED..FocusPrefs.MAX_SPEED) {
                    SpeedUpdater(speed, prefs, total, target, duration)(it)
                }
                Setting(tr("时长") + " ${duration.intValue}s", duration.intValue.toFloat(), FocusPrefs.MIN_DURATION.toFloat()..FocusPrefs.MAX_DURATION.toFloat()) {
                    DurationUpdater(duration, prefs, total, target, speed)(it.toInt())
                }
            }
        }
    }
}

/**
 * Puts a bold label above a slider; the slider does not set steps, so callers convert its floats
 * themselves.
 */
@Composable
private fun Setting(label: String, value: Float, range: ClosedFloatingPointRange<Float>, onChange: (Float) -> Unit) {
    Text(label, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
    Slider(value, onChange, valueRange = range)
}
