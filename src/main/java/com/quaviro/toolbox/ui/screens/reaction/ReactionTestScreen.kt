/*
 * Runs a tap reaction test as a state machine over Phase: Idle, Waiting, Green, TooEarly and
 * Result. onTap holds every transition and reads or writes the screen's remembered states,
 * including the pending wait coroutine and the green timestamp. The screen only maps the phase to
 * colors and text and lists stored history. All timing uses SystemClock.elapsedRealtimeNanos,
 * which is unaffected by wall-clock changes.
 */
package com.quaviro.toolbox.ui.screens.reaction

import android.content.Context
import android.os.SystemClock
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.reaction.ReactionStore
import com.quaviro.toolbox.data.reaction.ratingOf
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.ui.screens.ToolCard
import com.quaviro.toolbox.ui.screens.ToolPage
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * One tap on the board. Idle, a result or an early tap start a new wait of 1.5 to 4 s, after
 * which the board turns green; a tap while waiting is too early ([earlyMs] keeps how early); a
 * tap on green gives the reaction time, which is kept in [ReactionStore].
 */
internal fun onTap(
    context: Context, phase: MutableState<Phase>, scope: CoroutineScope, waitJob: MutableState<Job?>,
    earlyMs: MutableLongState, greenAtNanos: MutableLongState, resultMs: MutableLongState,
) {
    when (phase.value) {
        Phase.Waiting -> {
            // Cancelling keeps the board from turning green after an early tap.
            waitJob.value?.cancel()
            // greenAtNanos still holds the scheduled time here. For example, a 3000 ms wait tapped
            // at 1000 ms shows 2000 ms. The clamp gives 0 for a tap just past that time but before
            // the coroutine switches to Green.
            earlyMs.longValue = ((greenAtNanos.longValue - SystemClock.elapsedRealtimeNanos()) / 1_000_000).coerceAtLeast(0)
            phase.value = Phase.TooEarly
        }
        Phase.Green -> {
            // Integer division truncates, so 253_900_000 ns becomes 253 ms. The time is measured
            // from when the coroutine actually set Green.
            resultMs.longValue = (SystemClock.elapsedRealtimeNanos() - greenAtNanos.longValue) / 1_000_000
            ReactionStore.add(context, resultMs.longValue)
            phase.value = Phase.Result
        }
        else -> {
            // The upper bound is exclusive, so the wait is 1500 to 3999 ms. The Idle, TooEarly and
            // Result phases all start a new round here.
            val waitMs = Random.nextLong(1_500, 4_000)
            // Until it turns green this holds when it is due, so an early tap can tell how early.
            greenAtNanos.longValue = SystemClock.elapsedRealtimeNanos() + waitMs * 1_000_000
            phase.value = Phase.Waiting
            waitJob.value = scope.launch {
                delay(waitMs)
                // Replaces the scheduled time with the actual switch time, since delay may resume
                // late.
                greenAtNanos.longValue = SystemClock.elapsedRealtimeNanos()
                phase.value = Phase.Green
            }
        }
    }
}

@Composable
fun ReactionTestScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    remember(context) { ReactionStore.init(context) }
    val phase = remember { mutableStateOf(Phase.Idle) }
    val waitJob = remember { mutableStateOf<Job?>(null) }
    val earlyMs = remember { mutableLongStateOf(0L) }
    val greenAtNanos = remember { mutableLongStateOf(0L) }
    val resultMs = remember { mutableLongStateOf(0L) }
    DisposableEffect(Unit) { WaitJobDisposer(waitJob) }
    // Remembered once. The states it captures are the same objects for the whole life of the
    // screen, so one action object is enough.
    val tap = remember { OnTapAction(context, phase, scope, waitJob, earlyMs, greenAtNanos, resultMs) }

    val (color, title, hint) = when (phase.value) {
        Phase.Idle -> Triple(MaterialTheme.colorScheme.primaryContainer, tr("点击开始"), tr("屏幕变绿后尽快点击"))
        Phase.Waiting -> Triple(Color(0xFFD32F2F), tr("等待变绿…"), tr("别急，变绿再点"))
        Phase.Green -> Triple(Color(0xFF2E7D32), tr("点击！"), "")
        Phase.TooEarly -> Triple(Color(0xFFF9A825), tr("太早了！"), tr("还差") + " ${earlyMs.longValue} ms · " + tr("点击重试"))
        Phase.Result -> {
            val r = ratingOf(resultMs.longValue)
            Triple(MaterialTheme.colorScheme.tertiaryContainer, "${resultMs.longValue} ms", tr(r.labelKey) + " · " + tr(r.descKey) + " · " + tr("点击再来"))
        }
    }
    // Only the two phases with fixed board colors use white text; the others use onSurface over
    // theme containers.
    val onColor = if (phase.value in listOf(Phase.Waiting, Phase.Green)) Color.White else MaterialTheme.colorScheme.onSurface

    ToolPage(tr("反应力测试"), tr("测试你的反应速度"), onBack) {
        Column(
            Modifier.fillMaxWidth().height(300.dp).clip(MaterialTheme.shapes.extraLarge).background(color).clickable(onClick = tap).padding(20.dp),
            verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(title, fontSize = 34.sp, fontWeight = FontWeight.Bold, color = onColor)
            if (hint.isNotEmpty()) Text(hint, fontSize = 14.sp, color = onColor)
        }
        val history = ReactionStore.history
        ToolCard {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(tr("成绩记录"), Modifier.weight(1f), fontWeight = FontWeight.Bold)
                // The clear button is offered only when there is history to clear.
                if (history.isNotEmpty()) TextButton(onClick = { ReactionStore.clear(context) }) { Text(tr("清空")) }
            }
            if (history.isEmpty()) Text(tr("暂无记录"), color = MaterialTheme.colorScheme.onSurfaceVariant)
            else {
                // Best is the minimum. The average is truncated by toLong, so entries 250 and 251
                // give 250.5, shown as 250.
                Text(tr("最佳") + " ${history.min()} ms · " + tr("平均") + " ${history.average().toLong()} ms · ${history.size} " + tr("次"))
                // Lists the first ten entries in the store's order, each with its rating label.
                history.take(10).forEach { Text("$it ms · " + tr(ratingOf(it).labelKey), fontSize = 13.sp) }
            }
        }
    }
}
