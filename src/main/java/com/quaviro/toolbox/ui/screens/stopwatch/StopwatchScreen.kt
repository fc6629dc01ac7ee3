/*
 * Draws the stopwatch screen and connects its controls to StopwatchStore, which holds the running
 * flag, the accumulated time, the laps and the lap sort order. StopwatchScreen reads that state
 * and bumps a tick every 16 ms while running so the elapsed time is recomputed. It passes the
 * derived time, status and minute progress into TimerCard, which paints a dial whose arc fills
 * once per minute and has reset, start/pause and lap buttons. LapCard turns the cumulative lap
 * times into per-lap splits and lists them newest first or fastest first, one LapRow each.
 * toggleRunning and reset pair each store change with starting or stopping StopwatchService, and
 * starting first asks for the notification permission on Android 13 and later.
 */
package com.quaviro.toolbox.ui.screens.stopwatch

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.SystemClock
import androidx.activity.compose.BackHandler
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.Flag
import androidx.compose.material.icons.rounded.Menu
import androidx.compose.material.icons.rounded.Pause
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.quaviro.toolbox.data.stopwatch.StopwatchService
import com.quaviro.toolbox.data.stopwatch.StopwatchStore
import com.quaviro.toolbox.data.stopwatch.formatLapSplit
import com.quaviro.toolbox.data.stopwatch.formatLapTime
import com.quaviro.toolbox.data.stopwatch.formatStopwatchTime
import com.quaviro.toolbox.data.tr
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin
import kotlinx.coroutines.delay

/**
 * Reads the stopwatch state straight from StopwatchStore on every recomposition. Only the tick,
 * the sort menu's open flag and the permission launcher are local to the screen.
 */
@Composable
fun StopwatchScreen(onBack: () -> Unit) {
    // System back calls the same onBack as the arrow button in the top row, so both leave the
    // screen the same way.
    BackHandler(onBack = onBack)
    val context = LocalContext.current
    // Keyed on context, so StopwatchStore.init runs on first composition and again only if the
    // context instance changes, not on every recomposition.
    remember(context) { StopwatchStore.init(context) }
    // Holds the last elapsedRealtime reading. Its only job is to change, so that the remember
    // depending on it recomputes elapsedMs.
    val tick = remember { mutableLongStateOf(0L) }
    var sortMenuExpanded by remember { mutableStateOf(false) }
    // The result callback is empty, so granting or denying the notification permission changes
    // nothing on this screen.
    val notificationPermissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { }

    // While running, bump the tick roughly every frame so the elapsed time is recomputed.
    LaunchedEffect(StopwatchStore.running) {
        // Because the effect is keyed on the running flag, it restarts whenever the flag flips.
        // When the flag turns false the loop exits and the tick freezes, so a paused display stops
        // updating. The 16 ms delay gives about 60 updates a second.
        while (StopwatchStore.running) {
            tick.longValue = SystemClock.elapsedRealtime()
            delay(16)
        }
    }

    val isRunning = StopwatchStore.running
    val currentTick = tick.longValue
    val accumulatedMs = StopwatchStore.accumulatedMs
    // Recomputed when the tick, the running flag or the accumulated time changes. This way a pause
    // or reset still refreshes the display even though the tick loop has already stopped.
    val elapsedMs = remember(currentTick, isRunning, accumulatedMs) { StopwatchStore.elapsedMs() }

    LaunchedEffect(Unit) {
        // Runs once when the screen enters composition. If a session is running, or paused with
        // time on it, the service is started again; a fresh stopwatch at zero starts nothing.
        if (StopwatchStore.running || StopwatchStore.elapsedMs() > 0) {
            StopwatchService.start(context)
        }
    }

    // Running takes priority; otherwise any elapsed time means paused, and zero elapsed while
    // stopped means ready.
    val status = when {
        isRunning -> tr("计时中")
        elapsedMs > 0 -> tr("已暂停")
        else -> tr("准备就绪")
    }
    // Fraction of the current minute, wrapping to zero at each full minute. For example, 90_000 ms
    // gives 30_000 / 60_000 = 0.5, a half-filled arc. It stays 0 while stopped at zero.
    val progress = if (isRunning || elapsedMs > 0) ((elapsedMs % 60_000L) / 60_000f) else 0f

    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.surface,
        contentColor = MaterialTheme.colorScheme.onSurface,
    ) {
        // Status and navigation bar padding keep the top row and the end of the list clear of the
        // system bars.
        Column(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()) {
            Row(
                Modifier.fillMaxWidth().padding(horizontal = 6.dp, vertical = 2.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Circular, transparent back button; its icon has no content description.
                Surface(
                    onClick = onBack,
                    modifier = Modifier.size(38.dp),
                    shape = CircleShape,
                    color = Color.Transparent,
                    contentColor = MaterialTheme.colorScheme.onSurface,
                ) { Box(contentAlignment = Alignment.Center) { Icon(Icons.AutoMirrored.Rounded.ArrowBack, contentDescription = null, modifier = Modifier.size(20.dp)) } }
                Column(Modifier.weight(1f).padding(start = 8.dp)) {
                    Text(tr("秒表"), fontSize = 19.sp, fontWeight = FontWeight.Bold)
                    Text(tr("秒表计时器"), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp)
                }
            }
            // Only this column scrolls, and weight(1f) gives it all the height left under the top
            // row, so a long lap list scrolls while the header stays fixed.
            Column(
                Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = 16.dp)
            ) {
                Spacer(Modifier.height(6.dp))
                // remember(isRunning) rebuilds the toggle handler whenever the running state
                // flips, so it is built with the current value. The reset handler is rebuilt only
                // when the context changes.
                TimerCard(
                    elapsedMs = elapsedMs,
                    status = status,
                    progress = progress,
                    running = isRunning,
                    onToggle = remember(isRunning) { ToggleRunningAction(isRunning, context, notificationPermissionLauncher) },
                    onLap = AddLapAction,
                    onReset = remember(context) { ResetAction(context) },
                )
                Spacer(Modifier.height(12.dp))
                // Laps and sort order come from the store, while the menu's open flag lives in
                // this screen and is passed down together with its setter.
                LapCard(
                    laps = StopwatchStore.laps,
                    sortByTime = StopwatchStore.sortByTime,
                    menuExpanded = sortMenuExpanded,
                    onMenuExpandedChange = { sortMenuExpanded = it },
                    onSortChange = { StopwatchStore.changeSort(it) },
                )
                Spacer(Modifier.height(18.dp))
            }
        }
    }
}

/**
 * Stateless: everything it shows comes from its parameters, and each button only invokes the
 * matching callback.
 */
@Composable
private fun TimerCard(
    elapsedMs: Long,
    status: String,
    progress: Float,
    running: Boolean,
    onToggle: () -> Unit,
    onLap: () -> Unit,
    onReset: () -> Unit,
) {
    val accent = MaterialTheme.colorScheme.primary
    val trackColor = accent.copy(alpha = 0.22f)
    val tickColor = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.55f)
    val time = formatStopwatchTime(elapsedMs)
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(24.dp),
        color = MaterialTheme.colorScheme.surfaceContainerHigh,
    ) {
        Column(
            Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 18.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            BoxWithConstraints(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                // The dial stays square, filling the card's width but never growing past 320 dp.
                val dialSize = minOf(maxWidth, 320.dp)
                Box(Modifier.size(dialSize)) {
                    Canvas(Modifier.fillMaxSize()) {
                        // radius is half the shorter side of the canvas. Track and arc are centred
                        // on radius minus pad with a ring-wide stroke; since pad equals the stroke
                        // width, the stroke's outer edge stays inside the canvas instead of being
                        // clipped.
                        val radius = size.minDimension / 2f
                        val ring = 4.dp.toPx()
                        val pad = ring
                        drawCircle(color = trackColor, radius = radius - pad, style = Stroke(width = ring))
                        if (progress > 0f) {
                            // Starts at -90 degrees, which is 12 o'clock, and sweeps clockwise.
                            // topLeft and size describe the same circle as the track, radius minus
                            // pad around the centre, so the arc lies exactly on it.
                            drawArc(
                                color = accent,
                                startAngle = -90f,
                                sweepAngle = 360f * progress,
                                useCenter = false,
                                topLeft = Offset(center.x - radius + pad, center.y - radius + pad),
                                size = Size((radius - pad) * 2, (radius - pad) * 2),
                                style = Stroke(width = ring, cap = StrokeCap.Round),
                            )
                        }
                        // 60 tick marks inside the ring, every fifth one longer and stronger.
                        val tickOuter = radius - pad - ring - 5.dp.toPx()
                        // Tick i sits at i * 6 degrees. Subtracting PI / 2 puts tick 0 at 12
                        // o'clock, and because canvas y grows downward the ticks advance
                        // clockwise; for example, i = 15 gives angle 0, the 3 o'clock position.
                        for (i in 0 until 60) {
                            val major = i % 5 == 0
                            val len = (if (major) 11.dp else 6.dp).toPx()
                            val angle = i * 6.0 * PI / 180.0 - PI / 2
                            // Ticks run inward from tickOuter, which sits one ring width plus 5 dp
                            // inside the track's centre line. Major ticks reach 11 dp toward the
                            // centre and minor ones 6 dp.
                            val innerRadius = tickOuter - len
                            // copy replaces tickColor's 0.55 alpha rather than multiplying it, so
                            // major ticks end at 0.55 and minor ones at 0.25.
                            drawLine(
                                color = tickColor.copy(alpha = if (major) 0.55f else 0.25f),
                                start = Offset((center.x + cos(angle) * tickOuter).toFloat(), (center.y + sin(angle) * tickOuter).toFloat()),
                                end = Offset((center.x + cos(angle) * innerRadius).toFloat(), (center.y + sin(angle) * innerRadius).toFloat()),
                                strokeWidth = (if (major) 1.8f else 1.1f).dp.toPx(),
                                cap = StrokeCap.Round,
                            )
                        }
                    }
                    Column(Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
                        // Time strings longer than eight characters get the smaller 38 sp size so
                        // they fit inside the dial.
                        Text(time, color = MaterialTheme.colorScheme.onSurface, fontSize = if (time.length > 8) 38.sp else 46.sp, fontWeight = FontWeight.Medium)
                        Spacer(Modifier.height(4.dp))
                        Text(status, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
                    }
                }
            }
            Spacer(Modifier.height(18.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(26.dp), verticalAlignment = Alignment.CenterVertically) {
                // Reset is always enabled, including at zero and while running.
                Surface(
                    onClick = onReset,
                    modifier = Modifier.size(54.dp),
                    shape = CircleShape,
                    color = MaterialTheme.colorScheme.errorContainer,
                    contentColor = MaterialTheme.colorScheme.onErrorContainer,
                ) { Box(contentAlignment = Alignment.Center) { Icon(Icons.Rounded.Refresh, tr("重置"), modifier = Modifier.size(22.dp)) } }
                // The main button switches to the error colours and a pause icon while running,
                // and shows primary colours with a play icon otherwise.
                Surface(
                    onClick = onToggle,
                    modifier = Modifier.size(76.dp),
                    shape = RoundedCornerShape(26.dp),
                    color = if (running) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.primary,
                    contentColor = if (running) MaterialTheme.colorScheme.onError else MaterialTheme.colorScheme.onPrimary,
                ) { Box(contentAlignment = Alignment.Center) { Icon(if (running) Icons.Rounded.Pause else Icons.Rounded.PlayArrow, if (running) tr("暂停") else tr("开始计时"), modifier = Modifier.size(34.dp)) } }
                // enabled = running means laps can be taken only while the clock runs. When paused
                // or at zero, the button shows surfaceVariant colours and ignores taps.
                Surface(
                    onClick = onLap,
                    modifier = Modifier.size(52.dp),
                    shape = CircleShape,
                    enabled = running,
                    color = if (running) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surfaceVariant,
                    contentColor = if (running) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurfaceVariant,
                ) { Box(contentAlignment = Alignment.Center) { Icon(Icons.Rounded.Flag, tr("插入计次"), modifier = Modifier.size(20.dp)) } }
            }
        }
    }
}

/**
 * laps holds cumulative times since the start, in the order they were taken. Each one becomes a
 * triple of lap number, total and split, and the list is shown in one of two orders.
 */
@Composable
private fun LapCard(
    laps: List<Long>,
    sortByTime: Boolean,
    menuExpanded: Boolean,
    onMenuExpandedChange: (Boolean) -> Unit,
    onSortChange: (Boolean) -> Unit,
) {
    // A split is the gap to the previous total, and the first lap's split is its total. For
    // example, laps [10_000, 25_000, 31_000] give splits 10_000, 15_000 and 6_000.
    val entries = laps.mapIndexed { i, totalMs ->
        val split = if (i == 0) totalMs else totalMs - laps[i - 1]
        Triple(i + 1, totalMs, split)
    }
    // Sorting by time puts the fastest split first, and sortedBy is stable, so equal splits keep
    // lap order; the example becomes laps 3, 1, 2. Otherwise the list is reversed so the newest
    // lap is on top: 3, 2, 1.
    val ordered = if (sortByTime) entries.sortedBy { it.third } else entries.reversed()
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(24.dp),
        color = MaterialTheme.colorScheme.surfaceContainerHigh,
    ) {
        Column(Modifier.padding(horizontal = 16.dp, vertical = 14.dp)) {
            // The Box wraps the header row and the menu, so the dropdown opens anchored to the
            // header.
            Box {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(tr("计次记录"), modifier = Modifier.weight(1f), fontSize = 15.sp, fontWeight = FontWeight.Bold)
                    IconButton(onClick = { onMenuExpandedChange(true) }) { Icon(Icons.Rounded.Menu, tr("排序"), modifier = Modifier.size(18.dp)) }
                }
                DropdownMenu(expanded = menuExpanded, onDismissRequest = { onMenuExpandedChange(false) }) {
                    // Each choice reports its sort mode and closes the menu. The check mark
                    // follows sortByTime, so it always marks the current mode.
                    DropdownMenuItem(
                        text = { Text(tr("按步骤")) },
                        onClick = { onSortChange(false); onMenuExpandedChange(false) },
                        trailingIcon = { if (!sortByTime) Icon(Icons.Rounded.Check, null, modifier = Modifier.size(18.dp)) },
                    )
                    DropdownMenuItem(
                        text = { Text(tr("按用时")) },
                        onClick = { onSortChange(true); onMenuExpandedChange(false) },
                        trailingIcon = { if (sortByTime) Icon(Icons.Rounded.Check, null, modifier = Modifier.size(18.dp)) },
                    )
                }
            }
            // With no laps, a placeholder message takes the place of the list.
            if (ordered.isEmpty()) {
                Box(Modifier.fillMaxWidth().padding(vertical = 46.dp), contentAlignment = Alignment.Center) {
                    Text(tr("暂无计次记录"), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
                }
            } else {
                Spacer(Modifier.height(2.dp))
                // Ranks appear only in time order, where idx + 1 is the position by split. In step
                // order rank is null and no badge is drawn. The label always uses step, the
                // original 1-based lap number, not the row position.
                ordered.forEachIndexed { idx, (step, totalMs, split) ->
                    LapRow(
                        label = String.format(tr("计次 %d"), step),
                        totalMs = totalMs,
                        splitMs = split,
                        rank = if (sortByTime) idx + 1 else null,
                    )
                }
            }
        }
    }
}

/**
 * Shows an optional rank badge, then the label above the cumulative time, then the split at the
 * right end.
 */
@Composable
private fun LapRow(label: String, totalMs: Long, splitMs: Long, rank: Int?) {
    Row(Modifier.fillMaxWidth().padding(vertical = 7.dp), verticalAlignment = Alignment.CenterVertically) {
        if (rank != null) {
            Surface(shape = RoundedCornerShape(8.dp), color = MaterialTheme.colorScheme.primary, contentColor = MaterialTheme.colorScheme.onPrimary) {
                Text("#$rank", modifier = Modifier.padding(horizontal = 7.dp, vertical = 3.dp), fontSize = 11.sp, fontWeight = FontWeight.Medium)
            }
            Spacer(Modifier.width(10.dp))
        }
        Column(modifier = Modifier.weight(1f)) {
            Text(label, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
            Text(formatLapTime(totalMs), fontSize = 15.sp, fontWeight = FontWeight.Medium)
        }
        Text(formatLapSplit(splitMs), color = MaterialTheme.colorScheme.onSurface, fontSize = 14.sp)
    }
}

/**
 * Only Android 13 (TIRAMISU) and later have a runtime notification permission, so older versions
 * return at once. If the permission is not granted yet, the request dialog is launched and the
 * function returns without waiting for the answer.
 */
private fun ensureNotificationPermission(
    context: Context,
    launcher: ManagedActivityResultLauncher<String, Boolean>,
) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
        launcher.launch(Manifest.permission.POST_NOTIFICATIONS)
    }
}

/**
 * Adds no running check of its own; in TimerCard the lap button is enabled only while the
 * stopwatch runs.
 */
internal fun addLap() {
    StopwatchStore.addLap()
}

/** Pauses a running stopwatch; else asks for the notification permission and starts it with its service. */
internal fun toggleRunning(running: Boolean, context: Context, notificationPermission: ManagedActivityResultLauncher<String, Boolean>) {
    // Pausing leaves the service running; in this file only reset stops it.
    if (running) {
        StopwatchStore.pause()
    } else {
        // The permission request is asynchronous, so the stopwatch and the service start right
        // away, whatever the user later answers.
        ensureNotificationPermission(context, notificationPermission)
        StopwatchStore.start()
        StopwatchService.start(context)
    }
}

/** Clears the time and laps and ends the service's notification. */
internal fun reset(context: Context) {
    // After this, the store is not running and has zero elapsed time, so the screen's start-up
    // check will not start the service again when the screen is reopened.
    StopwatchStore.reset()
    StopwatchService.stop(context)
}
