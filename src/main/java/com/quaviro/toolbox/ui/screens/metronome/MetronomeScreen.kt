/*
 * Builds the metronome page and its settings sheet around the shared Metronome object, whose
 * tempo, beats per bar, play state and feedback options are read directly while composing. While
 * playing, a per-frame loop turns the time since Metronome's last tick into two values: a pulse
 * that rises from 0 to 1 across each beat, and a swing that runs one sine cycle per beat. The
 * pulse scales the current beat dot and the swing drives the pendulum drawing. Every control in
 * the sheet writes back through Metronome's update and set calls. LifecycleBeatClock, called from
 * the screen, runs Metronome.init and registers the ON_STOP observer.
 */
package com.quaviro.toolbox.ui.screens.metronome

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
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
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.Vibration
import androidx.compose.material.icons.rounded.VolumeMute
import androidx.compose.material.icons.rounded.VolumeUp
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Slider
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.quaviro.toolbox.data.metronome.Metronome
import com.quaviro.toolbox.data.metronome.MetronomeService
import com.quaviro.toolbox.data.metronome.metronomePresets
import com.quaviro.toolbox.data.metronome.metronomeTempoName
import com.quaviro.toolbox.data.tr
import kotlin.math.PI
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlinx.coroutines.android.awaitFrame
import kotlinx.coroutines.isActive


/**
 * 节拍器页面: 顶部返回 + 标题, 中部速度/拍点/摆锤, 底部播放与设置.
 * 时间签名不单独列控件, 靠拍点点数体现.
 */
@Composable
fun MetronomeScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val playing = Metronome.playing
    val c = rememberMetronomeColors()
    var showSettings by remember { mutableStateOf(false) }

    // Both Animatables are only ever moved with snapTo, so they act as per-frame value holders
    // rather than animations. Reading flash.value in composition recomposes the dots each frame,
    // while reads inside the Canvas lambda only redraw.
    val flash = remember { Animatable(0f) }
    val swing = remember { Animatable(0f) }
    // Runs Metronome.init before the frame loop below reads bpm, lastTickNs or audioLatencyMs, and
    // registers the ON_STOP observer.
    LifecycleBeatClock()
    LaunchedEffect(playing) {
        // LaunchedEffect is keyed on playing, so each start or stop cancels the previous loop. On
        // stop both values snap to 0, which leaves the pendulum centred and every dot at normal
        // size.
        if (!playing) { flash.snapTo(0f); swing.snapTo(0f); return@LaunchedEffect }
        while (isActive) {
            // Example: at 120 BPM the period is 500 ms. Bpm is re-read on every frame, so a tempo
            // change reshapes the motion without restarting the effect.
            val swingPeriod = 60_000f / Metronome.bpm     // swing 周期 = 节拍间隔
            // Suspends until the next frame, so flash and swing update once per frame. The frame
            // time is taken in milliseconds since the last click, so the swing keeps to the beat.
            val retrigger = (awaitFrame() - Metronome.lastTickNs) / 1_000_000f
            if (!playing) break
            // The phase is shifted by audioLatencyMs so the swing lines up with the heard click,
            // while flash below uses the unshifted time. Example: period 500, retrigger 100,
            // latency 25 gives phase 125/500 = 0.25.
            val phase = ((retrigger + Metronome.audioLatencyMs) % swingPeriod) / swingPeriod
            // mod keeps the result in 0 until swingPeriod even if the frame time precedes
            // lastTickNs, so flash stays in 0..1. Example: retrigger 650 at 500 ms gives 150/500 =
            // 0.3.
            flash.snapTo(retrigger.mod(swingPeriod) / swingPeriod)
            // One full sine cycle per beat with amplitude 0.25, so the swing lies in -0.25..0.25.
            // Phase 0.25 gives +0.25, phase 0.75 gives -0.25, and phases 0 and 0.5 give 0.
            swing.snapTo(sin(2f * PI.toFloat() * phase) * 0.25f)
        }
    }

    //— 最外层背景 —
    Surface(modifier = Modifier.fillMaxSize(), color = c.bg, content = {
    Column(
        modifier = Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding(),
    ) {
        //— 顶部: 左上返回 + 标题 —
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 6.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The transparent 38 dp circular Surface gives the back arrow a round touch target
            // without a visible background.
            Surface(
                onClick = onBack,
                modifier = Modifier.size(38.dp),
                shape = CircleShape,
                color = Color.Transparent,
                contentColor = MaterialTheme.colorScheme.onSurface,
            ) {
                Box(contentAlignment = Alignment.Center) {
                    Icon(Icons.AutoMirrored.Outlined.ArrowBack, contentDescription = tr("返回"))
                }
            }
            Text(
                tr("节拍器"),
                modifier = Modifier.padding(start = 6.dp),
                fontSize = 19.sp, fontWeight = FontWeight.Bold,
            )
        }

        //— 中部: 速度数字 + 拍点 + 摆锤 —
        Column(
            modifier = Modifier.weight(1f).fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(Modifier.height(10.dp))
            Text(
                text = "${Metronome.bpm}",
                fontSize = 72.sp, fontWeight = FontWeight.Medium,
            )
            // The denominator is always shown as 4; only the beats count changes.
            // metronomeTempoName maps the bpm to a tempo label, which tr then passes through.
            Text(
                text = "${tr(metronomeTempoName(Metronome.bpm))} · ${Metronome.beats}/4 · BPM",
                color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 15.sp,
            )
            Spacer(Modifier.height(12.dp))

            // 拍点: 共 beats 个, 标出当前拍
            BeatDots(
                Metronome.beats,
                Metronome.currentBeat,
                playing,
                flash.value,
            )

            // 摆锤: 充满剩余空间, 按固定宽高比绘制
            Box(
                modifier = Modifier.weight(1f).fillMaxWidth().padding(horizontal = 24.dp, vertical = 4.dp),
                contentAlignment = Alignment.Center,
            ) {
                // With fillMaxHeight the width is derived from the height. Example: a 420 dp tall
                // area gives a 220 dp wide canvas, centred by the Box.
                Canvas(
                    modifier = Modifier.fillMaxHeight()
                        .aspectRatio(0.52380955f),
                ) {
                    // When stopped the flash is forced to 0, so the drawing never shows a leftover
                    // pulse.
                    drawMetronome(swing.value, if (playing) flash.value else 0f, playing, c)
                }
            }

        }

        //— 底部: 胶囊播放/暂停 + 设置 —
        Row(
            modifier = Modifier.fillMaxWidth()
                .padding(horizontal = 20.dp)
                .padding(top = 8.dp, bottom = 14.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Both pills take weight 1, so they split the row evenly after the 12 dp gap. Tapping
            // play hands the context to Metronome.toggle.
            PlayPill(
                playing,
                { Metronome.toggle(context) },
                Modifier.weight(1f).height(56.dp),
            )
            SettingsPill({ showSettings = true }, Modifier.weight(1f).height(56.dp))
        }
    }
    })

    // The sheet exists only while showSettings is true. Dismissing clears the flag, which removes
    // the sheet from composition.
    if (showSettings) {
        MetronomeSettingsSheet(onDismiss = { showSettings = false })
    }
}

// Beat indicator row: one dot per beat, the current beat enlarged and
// highlighted while playing, and the first beat drawn larger than the others.
@Composable
private fun BeatDots(beats: Int, currentBeat: Int, playing: Boolean, flash: Float) {
    val cs = MaterialTheme.colorScheme
    Row(
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Draws one dot per beat, so a beats value of 0 draws none. currentBeat is compared as a
        // 0-based index.
        for (i in 0 until beats) {
            // The highlight needs both playing and a matching index, so a stopped metronome shows
            // no current beat even if currentBeat is still set.
            val isCurrent = playing && i == currentBeat
            val color = when {
                isCurrent -> cs.primary
                // The first beat stays tinted with the primary colour even when it is not current,
                // which marks the downbeat.
                i == 0 -> cs.primary.copy(alpha = 0.35f)
                else -> cs.onSurfaceVariant.copy(alpha = 0.28f)
            }
            // 当前节拍随节奏脉冲(flash)按比例放大。
            val size = if (i == 0) 7.dp else 6.dp
            // Example: flash 0.5 gives a scale of 1.175. The dot grows during the beat and returns
            // to 1 when flash wraps back to 0 on the next tick.
            val scale = if (isCurrent) 1f + 0.35f * flash else 1f
            Box(
                modifier = Modifier
                    .size(size)
                    .graphicsLayer {
                        // Scaling inside graphicsLayer changes only the drawing, not the measured
                        // size, so the row's spacing does not jitter as the dot pulses.
                        scaleX = scale
                        scaleY = scale
                    }
                    .clip(CircleShape)
                    .background(color),
            )
        }
    }
}

/**
 * Settings sheet. Each control writes straight to Metronome, and the displayed values are read
 * back from it.
 */
@Composable
private fun MetronomeSettingsSheet(
    onDismiss: () -> Unit,
) {
    val scheme = MaterialTheme.colorScheme
    val ctx = LocalContext.current

    // onDismiss runs when the sheet is dismissed, for example by swiping it down or tapping
    // outside it.
    ModalBottomSheet(onDismissRequest = onDismiss, containerColor = scheme.surface) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp, vertical = 0.dp)
                .padding(bottom = 28.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                tr("节拍器设置"),
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(top = 4.dp, bottom = 4.dp),
            )

            // ── 速度 ──
            SectionCard(tr("速度 · BPM")) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        tr(metronomeTempoName(Metronome.bpm)),
                        color = scheme.onSurfaceVariant,
                        fontSize = 15.sp,
                        modifier = Modifier.weight(1f),
                    )
                    Text("${Metronome.bpm}", fontSize = 30.sp, fontWeight = FontWeight.Bold)
                }
                // onValueChange fires continuously while dragging, and each float is rounded
                // before it is applied. Example: 120.6 becomes 121.
                Slider(
                    value = Metronome.bpm.toFloat(),
                    onValueChange = { Metronome.updateBpm(it.roundToInt()) },
                    valueRange = 30f..240f,
                )
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.Top,
                ) {
                    Text(
                        "30",
                        color = scheme.onSurfaceVariant,
                        fontSize = 11.sp,
                    )
                    Spacer(Modifier.weight(1f))
                    Text(
                        "240",
                        color = scheme.onSurfaceVariant,
                        fontSize = 11.sp,
                    )
                }
                Spacer(Modifier.height(12.dp))
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // The step is added to the current bpm and passed on unclamped, so any range
                    // limit is left to updateBpm. Example: at 235, +10 passes 245.
                    listOf(-10, -1, 1, 10).forEach { d ->
                        Surface(
                            onClick = { Metronome.updateBpm(Metronome.bpm + d) },
                            modifier = Modifier
                                .weight(1f)
                                .height(40.dp),
                            shape = RoundedCornerShape(12.dp),
                            color = scheme.secondaryContainer,
                            contentColor = scheme.onSecondaryContainer,
                        ) {
                            Box(contentAlignment = Alignment.Center) {
                                Text(
                                    if (d > 0) "+$d" else "$d",
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.Medium,
                                )
                            }
                        }
                    }
                }
                Spacer(Modifier.height(16.dp))
                Text(
                    tr("常用速度"),
                    color = scheme.onSurfaceVariant,
                    fontSize = 12.sp,
                )
                Spacer(Modifier.height(8.dp))
                // Presets laid out three per row
                metronomePresets.chunked(3).forEach { row ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 8.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // Each preset is destructured into a label and a bpm value. A chip is
                        // highlighted only when bpm equals its value exactly, so a slider position
                        // next to a preset does not highlight it.
                        row.forEach { (label, value) ->
                            val active = Metronome.bpm == value
                            Surface(
                                onClick = { Metronome.updateBpm(value) },
                                modifier = Modifier
                                    .weight(1f)
                                    .height(44.dp),
                                shape = RoundedCornerShape(50),
                                color = if (active) scheme.secondaryContainer else Color.Transparent,
                                contentColor = if (active) scheme.onSecondaryContainer else scheme.onSurfaceVariant,
                                border = BorderStroke(1.dp, scheme.outline),
                            ) {
                                Box(contentAlignment = Alignment.Center) {
                                    Text("$label $value", fontSize = 13.sp)
                                }
                            }
                        }
                        // Keep cells of an incomplete last row the same width
                        if (row.size < 3) {
                            // Example: seven presets leave a last row of one chip, and a spacer of
                            // weight 2 takes the width of the two missing cells.
                            Spacer(Modifier.weight((3 - row.size).toFloat()))
                        }
                    }
                }
            }

            // ── 拍号 ──
            SectionCard(tr("拍号 · 每小节拍数")) {
                Text(
                    "${Metronome.beats} / 4",
                    fontSize = 26.sp,
                    fontWeight = FontWeight.Bold,
                )
                Spacer(Modifier.height(12.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top,
                ) {
                    (1..8).forEach { b ->
                        val active = Metronome.beats == b
                        // The active circle drops its border and fills with the container colour.
                        // The inactive circles are outlined and transparent.
                        Surface(
                            onClick = { Metronome.updateBeats(b) },
                            modifier = Modifier.size(36.dp),
                            shape = CircleShape,
                            color = if (active) scheme.secondaryContainer else Color.Transparent,
                            contentColor = if (active) scheme.onSecondaryContainer else scheme.onSurfaceVariant,
                            border = if (active) null else BorderStroke(1.dp, scheme.outline),
                        ) {
                            Box(contentAlignment = Alignment.Center) {
                                Text("$b", fontSize = 13.sp)
                            }
                        }
                    }
                }
                Spacer(Modifier.height(12.dp))
                Text(
                    tr("第 1 拍为强拍，音色与震动更重"),
                    color = scheme.onSurfaceVariant,
                    fontSize = 11.sp,
                )
            }

            // ── 播放 ──
            SectionCard(tr("播放")) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(
                        Icons.Rounded.PlayArrow,
                        contentDescription = null,
                        modifier = Modifier.size(22.dp),
                        tint = scheme.onSurfaceVariant,
                    )
                    Spacer(Modifier.width(10.dp))
                    Text(tr("后台播放"), fontSize = 15.sp, modifier = Modifier.weight(1f))
                    // Turning the switch on while already playing starts MetronomeService at once.
                    // Turning it off only updates the flag; this handler does not stop the
                    // service.
                    Switch(
                        checked = Metronome.backgroundPlayback,
                        onCheckedChange = { checked ->
                            Metronome.updateBackgroundPlayback(checked)
                            if (checked && Metronome.playing) {
                                MetronomeService.start(ctx)
                            }
                        },
                        colors = SwitchDefaults.colors(
                            checkedThumbColor = scheme.onPrimary,
                            checkedTrackColor = scheme.primary,
                        ),
                    )
                }
                Spacer(Modifier.height(8.dp))
                Text(
                    tr("开启后切换到其他应用或锁屏仍继续；退出节拍器页面后停止并关闭后台播放。"),
                    color = scheme.onSurfaceVariant,
                    fontSize = 11.sp,
                )
            }

            // ── 反馈 ──
            SectionCard(tr("反馈")) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The icon follows soundOn, so it shows muted whenever beat sound is off.
                    Icon(
                        if (Metronome.soundOn) Icons.Rounded.VolumeUp else Icons.Rounded.VolumeMute,
                        contentDescription = null,
                        modifier = Modifier.size(22.dp),
                        tint = scheme.onSurfaceVariant,
                    )
                    Spacer(Modifier.width(10.dp))
                    Text(tr("节拍发声"), fontSize = 15.sp, modifier = Modifier.weight(1f))
                    Switch(
                        checked = Metronome.soundOn,
                        onCheckedChange = { Metronome.setSound(it) },
                        colors = SwitchDefaults.colors(
                            checkedThumbColor = scheme.onPrimary,
                            checkedTrackColor = scheme.primary,
                        ),
                    )
                }
                Spacer(Modifier.height(6.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(
                        Icons.Rounded.Vibration,
                        contentDescription = null,
                        modifier = Modifier.size(22.dp),
                        tint = scheme.onSurfaceVariant,
                    )
                    Spacer(Modifier.width(10.dp))
                    Text(tr("节拍震动"), fontSize = 15.sp, modifier = Modifier.weight(1f))
                    // Haptics are switched independently of sound, so both can be off at once.
                    Switch(
                        checked = Metronome.hapticsOn,
                        onCheckedChange = { Metronome.setHaptics(it) },
                        colors = SwitchDefaults.colors(
                            checkedThumbColor = scheme.onPrimary,
                            checkedTrackColor = scheme.primary,
                        ),
                    )
                }
                Spacer(Modifier.height(10.dp))
                // The volume is shown as a rounded percentage. Example: 0.555 shows as 56%.
                Text(
                    "${tr("音量")} ${(Metronome.volume * 100).roundToInt()}%",
                    color = scheme.onSurfaceVariant,
                    fontSize = 12.sp,
                )
                // The lower bound is 0.1, so the slider cannot set the volume below 10%.
                Slider(
                    value = Metronome.volume,
                    onValueChange = { Metronome.updateVolume(it) },
                    valueRange = 0.1f..1f,
                )
            }
        }
    }
}

// A titled rounded card whose body is supplied by the caller.
@Composable
private fun SectionCard(title: String, content: @Composable ColumnScope.() -> Unit) {
    val scheme = MaterialTheme.colorScheme
    // Modifier order matters here. The top padding sits outside the clip and leaves a gap between
    // cards, while the final 16 dp padding lies inside the coloured rounded background.
    Column(
        Modifier
            .fillMaxWidth()
            .padding(top = 12.dp)
            .clip(RoundedCornerShape(20.dp))
            .background(scheme.surfaceContainerLow)
            .padding(16.dp),
    ) {
        Text(title, color = scheme.onSurface, fontSize = 14.sp, fontWeight = FontWeight.Medium)
        Spacer(Modifier.height(10.dp))
        content()
    }
}

/** The palette of the pendulum drawing and the page, from the app theme. */
@Composable
internal fun rememberMetronomeColors(): MetronomeColors {
    // remember is keyed on the colour scheme, so the palette is rebuilt only when the theme's
    // scheme changes, such as on a dark mode switch.
    val cs = MaterialTheme.colorScheme
    return remember(cs) {
        MetronomeColors(
            bodyTop = cs.surfaceContainerHigh, bodyBottom = cs.surfaceContainerHighest, panel = cs.surfaceContainerLow,
            line = cs.onSurfaceVariant, outline = cs.outlineVariant, accent = cs.primary, base = cs.secondaryContainer, bg = cs.surface,
        )
    }
}

/**
 * Ties the metronome to the screen's lifecycle: its settings are loaded on entry, it stops when the
 * app goes to the background unless background playback is on, and it stops on leaving the screen.
 */
@Composable
internal fun LifecycleBeatClock() {
    val context = LocalContext.current
    val owner = LocalLifecycleOwner.current
    // Keyed on the context, so Metronome.init runs once per context rather than on every
    // recomposition.
    remember(context) { Metronome.init(context) }
    DisposableEffect(owner) {
        // ON_STOP arrives when the screen is no longer visible, for example when the app goes to
        // the background. The decision whether to keep playing is left to stopIfNotBackground.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_STOP) Metronome.stopIfNotBackground()
        }
        owner.lifecycle.addObserver(observer)
        // The DisposableEffect lambda must return a DisposableEffectResult. The cleanup is
        // whatever this object does when the owner changes or this composable leaves composition.
        MetronomeLifecycleDisposable(owner, observer)
    }
}
