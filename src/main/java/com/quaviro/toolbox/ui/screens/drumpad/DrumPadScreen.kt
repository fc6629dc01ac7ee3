/*
 * Builds a full-screen 8×8 drum pad that plays a sound, fires a short vibration and flashes a glow
 * on each tap. DrumPadScreen owns the engine, the haptics controller, the settings flags and one
 * glow Animatable per pad. It hands the glows and its hit function down to PadGrid, which lays out
 * PadCell squares. Each cell reads its own glow only while drawing, so a tap restarts that
 * animation without recomposing the grid. SettingsSheet and ToggleRow are stateless: they show the
 * hoisted flags and volume and report changes back through callbacks, and the screen applies them
 * to its state and the engine.
 */
package com.quaviro.toolbox.ui.screens.drumpad

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.GraphicEq
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material.icons.rounded.Vibration
import androidx.compose.material.icons.rounded.VolumeMute
import androidx.compose.material.icons.rounded.VolumeUp
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Slider
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.data.trNow
import com.quaviro.toolbox.data.drumpad.DrumPadDef
import com.quaviro.toolbox.data.drumpad.DrumPadEngine
import com.quaviro.toolbox.data.drumpad.DrumPads
import com.quaviro.toolbox.data.vibration.VibrationController
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

@Composable
fun DrumPadScreen(onBack: () -> Unit) {
    // System back is routed to the same onBack callback as the arrow button in the top bar.
    BackHandler(onBack = onBack)
    val context = LocalContext.current
    // Plain remember keeps the engine, the controller and the settings below across recompositions
    // only. A configuration change recreates them, so sound, haptics and volume return to their
    // defaults.
    val engine = remember { DrumPadEngine() }
    val haptics = remember { VibrationController(context) }
    val scope = rememberCoroutineScope()

    var soundOn by remember { mutableStateOf(true) }
    var hapticsOn by remember { mutableStateOf(true) }
    var volume by remember { mutableFloatStateOf(0.9f) }
    // The status line starts with a hint and is replaced by a summary of the pad after the first
    // tap.
    var lastHit by remember { mutableStateOf(trNow("轻触垫片开始演奏 · 8×8")) }
    var showSettings by remember { mutableStateOf(false) }

    // 每格一份独立 Animatable，互不干扰
    val glows = remember { List(DrumPads.pads.size) { Animatable(0f) } }

    // Runs once for the screen's lifetime. The initial volume is pushed here because the volume is
    // otherwise called only from the slider. The engine is released when the screen leaves
    // composition.
    DisposableEffect(Unit) {
        engine.start()
        engine.volume = volume
        onDispose { engine.stop() }
    }

    // Sound and vibration each depend on their own toggle, but the status text and the glow always
    // update. A muted pad with haptics off still lights up.
    fun hit(pad: DrumPadDef) {
        if (soundOn) engine.trigger(pad)
        if (hapticsOn) {
            // Duration is clamped to 10..120 ms and amplitude to 1..255, the non-zero amplitude
            // range of Android vibration. A pad with vibeMs 200 therefore buzzes for 120 ms.
            haptics.vibrateOneShot(pad.vibeMs.coerceIn(10, 120), pad.vibeAmp.coerceIn(1, 255))
        }
        // The id is zero-based, so pad id 0 is shown as #1.
        lastHit = "${trNow(pad.subLabel)} · ${pad.label} · #${pad.id + 1}"
        // 触达即亮起，随后渐隐
        scope.launch {
            // snapTo cancels any glow animation still running on this Animatable. A rapid second
            // tap on the same pad restarts the fade from full brightness instead of queuing behind
            // the first.
            glows[pad.id].snapTo(1f)
            glows[pad.id].animateTo(
                0f,
                animationSpec = tween(durationMillis = 1500, easing = FastOutSlowInEasing),
            )
        }
    }

    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.surface,
        contentColor = MaterialTheme.colorScheme.onSurface,
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .navigationBarsPadding(),
        ) {
            // 顶栏：返回 + 最近一次触发条
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 6.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Surface(
                    onClick = onBack,
                    modifier = Modifier.size(38.dp),
                    shape = CircleShape,
                    color = Color.Transparent,
                    contentColor = MaterialTheme.colorScheme.onSurface,
                ) {
                    Box(contentAlignment = Alignment.Center) {
                        Icon(Icons.Rounded.ArrowBack, contentDescription = null, modifier = Modifier.size(22.dp))
                    }
                }
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 6.dp),
                ) {
                    Text(text = tr("打击垫"), fontSize = 19.sp, fontWeight = FontWeight.Bold)
                    Text(
                        text = lastHit,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 11.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
                Surface(
                    onClick = { showSettings = true },
                    modifier = Modifier.size(38.dp),
                    shape = CircleShape,
                    color = Color.Transparent,
                    contentColor = MaterialTheme.colorScheme.onSurfaceVariant,
                ) {
                    Box(contentAlignment = Alignment.Center) {
                        Icon(Icons.Rounded.Settings, contentDescription = null, modifier = Modifier.size(22.dp))
                    }
                }
            }

            // 8×8 打击垫阵列
            PadGrid(
                glows = glows,
                onHit = ::hit,
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp, vertical = 8.dp),
            )
        }
    }

    if (showSettings) {
        // The sheet is in composition only while showSettings is true. Dismissing it clears the
        // flag, which removes it.
        SettingsSheet(
            soundOn = soundOn,
            onSoundChange = { soundOn = it },
            hapticsOn = hapticsOn,
            onHapticsChange = { hapticsOn = it },
            volume = volume,
            onVolumeChange = {
                volume = it
                engine.volume = it
            },
            onDismiss = { showSettings = false },
        )
    }
}

/**
 * 8×8 阵列：按可用空间算出统一方格尺寸，保证始终为正方形且整体居中。
 */
@Composable
private fun PadGrid(
    glows: List<Animatable<Float, *>>,
    onHit: (DrumPadDef) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The grid assumes DrumPads.pads has at least cols × cols entries, since cells index it as row
    // * cols + col.
    val cols = 8
    val gap = 10.dp
    BoxWithConstraints(modifier = modifier, contentAlignment = Alignment.Center) {
        // 由可用宽/高反推单格边长，取较小值 → 正方形、居中、不溢出
        val cellByWidth = (maxWidth - gap * (cols - 1)) / cols
        val cellByHeight = (maxHeight - gap * (cols - 1)) / cols
        // The 8 dp floor keeps cells usable on tiny areas, but then gridSize can exceed the
        // available space.
        val cell = minOf(cellByWidth, cellByHeight).coerceAtLeast(8.dp)
        val gridSize = (cell * cols) + gap * (cols - 1)

        // The column's height is gridSize. After the seven gap spacers, the weighted rows share
        // exactly 8 × cell, so each row is one cell tall. The same happens across each row with
        // spacedBy(gap).
        Column(modifier = Modifier.size(gridSize)) {
            repeat(cols) { row ->
                Row(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(gap),
                    verticalAlignment = Alignment.Top,
                ) {
                    repeat(cols) { col ->
                        val pad = DrumPads.pads[row * cols + col]
                        PadCell(
                            pad = pad,
                            glow = glows[pad.id],
                            cell = cell,
                            onTap = { onHit(pad) },
                            modifier = Modifier
                                .weight(1f)
                                .fillMaxHeight(),
                        )
                    }
                }
                if (row < cols - 1) Spacer(Modifier.height(gap))
            }
        }

    }
}

@Composable
private fun PadCell(
    pad: DrumPadDef,
    glow: Animatable<Float, *>,
    cell: Dp,
    onTap: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val scheme = MaterialTheme.colorScheme
    // Tones 0, 1 and 2 map to the primary, secondary and tertiary roles. Any other value, negative
    // included, falls back to the error colours.
    val (container, onContainer, accent) = when (pad.tone) {
        0 -> Triple(scheme.primaryContainer, scheme.onPrimaryContainer, scheme.primary)
        1 -> Triple(scheme.secondaryContainer, scheme.onSecondaryContainer, scheme.secondary)
        2 -> Triple(scheme.tertiaryContainer, scheme.onTertiaryContainer, scheme.tertiary)
        else -> Triple(scheme.errorContainer, scheme.onErrorContainer, scheme.error)
    }
    val resting = scheme.surfaceContainerHighest
    // Corners scale with the cell but are clamped to 6..12 dp. A 36.25 dp cell gets about 7.98 dp.
    val cornerDp = (cell * 0.22f).coerceIn(6.dp, 12.dp)
    // The label size is 38% of the cell width in dp, clamped to 9..16 sp. A 36.25 dp cell gives
    // about 13.8 sp, and a 20 dp cell hits the 9 sp floor.
    val labelSp = (cell.value * 0.38f).coerceIn(9f, 16f).sp

    // 触达时轻微缩放；动画值只在图层阶段读取。
    val layerMod = remember(glow) {
        Modifier.graphicsLayer {
            val k = glow.value
            scaleX = 1f - k * 0.08f
            scaleY = 1f - k * 0.08f
        }
    }

    // 按动画值在静息底色与容器色间插值，并叠加渐变、描边与辉光。
    val drawModifier = remember(glow, cornerDp, resting, container, accent) {
        Modifier.drawBehind {
            val k = glow.value.coerceIn(0f, 1f)
            val corner = CornerRadius(cornerDp.toPx())

            // 底色：常态更深的底色，触达向容器色过渡
            val base = lerp(resting, container, 0.28f + 0.72f * k)
            drawRoundRect(color = base, cornerRadius = corner)

            // 上半部分的强调色渐变，触达时增强
            drawRoundRect(
                brush = Brush.verticalGradient(
                    colors = listOf(
                        accent.copy(alpha = 0.07f + 0.14f * k),
                        Color.Transparent,
                    ),
                    startY = 0f,
                    endY = size.height * 0.5f,
                ),
                cornerRadius = corner,
            )

            // 强调色描边：常态一条细线，触发时变粗变亮（清晰区分，也不撑大格子）
            drawRoundRect(
                color = accent.copy(alpha = 0.12f + 0.80f * k),
                cornerRadius = corner,
                style = Stroke(width = (1.2f + 1.8f * k).dp.toPx()),
            )

            // 中心辉光（仅在亮起时绘制）
            if (k > 0.02f) {
                // The radius is 45% of the shorter side, so the glow stays inside the square. Its
                // alpha peaks mid-radius at 0.40·k and fades to transparent at the edge.
                val r = size.minDimension * 0.45f
                drawCircle(
                    brush = Brush.radialGradient(
                        colors = listOf(
                            accent.copy(alpha = 0.35f * k),
                            accent.copy(alpha = 0.40f * k),
                            Color.Transparent,
                        ),
                        center = center,
                        radius = r,
                    ),
                    radius = r,
                    center = center,
                )
            }
        }
    }
    // The gesture detector is keyed only on pad.id, so it restarts only when a cell is bound to a
    // different pad.
    val tapMod = Modifier.pointerInput(pad.id) { detectTapGestures(onTap = { onTap() }) }

    // The order matters. The scale layer wraps the drawing, so the whole pad shrinks. The
    // background is drawn before the clip. The tap area is the cell's bounds, clipped to the
    // rounded shape.
    Box(
        modifier = modifier
            .then(layerMod)
            .then(drawModifier)
            .clip(RoundedCornerShape(cornerDp))
            .then(tapMod),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = pad.label,
            color = onContainer,
            fontSize = labelSp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
        )
    }
}

/**
 * Everything shown comes from parameters. The sheet holds no state and only reports toggles,
 * volume changes and dismissal to its caller.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun SettingsSheet(
    soundOn: Boolean,
    onSoundChange: (Boolean) -> Unit,
    hapticsOn: Boolean,
    onHapticsChange: (Boolean) -> Unit,
    volume: Float,
    onVolumeChange: (Float) -> Unit,
    onDismiss: () -> Unit,
) {
    val scheme = MaterialTheme.colorScheme
    ModalBottomSheet(onDismissRequest = onDismiss, containerColor = scheme.surfaceContainerLow) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp)
                .padding(bottom = 28.dp),
        ) {
            Text(text = tr("打击垫设置"), fontSize = 20.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(6.dp))
            Text(
                text = tr("发声、震动与音量仅影响本页打击垫"),
                color = scheme.onSurfaceVariant,
                fontSize = 13.sp,
            )
            Spacer(Modifier.height(14.dp))

            ToggleRow(
                icon = if (soundOn) Icons.Rounded.VolumeUp else Icons.Rounded.VolumeMute,
                title = tr("发声"),
                subtitle = if (soundOn) {
                    tr("点击垫片播放合成音色")
                } else {
                    tr("已静音，仅保留视觉反馈")
                },
                checked = soundOn,
                onCheckedChange = onSoundChange,
            )
            ToggleRow(
                icon = Icons.Rounded.Vibration,
                title = tr("震动"),
                subtitle = if (hapticsOn) {
                    tr("点击垫片触发触觉反馈")
                } else {
                    tr("已关闭，不会震动")
                },
                checked = hapticsOn,
                onCheckedChange = onHapticsChange,
            )

            Spacer(Modifier.height(10.dp))
            HorizontalDivider(color = scheme.outlineVariant.copy(alpha = 0.5f))
            Spacer(Modifier.height(14.dp))

            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    imageVector = Icons.Rounded.GraphicEq,
                    contentDescription = tr("音量"),
                    modifier = Modifier.size(22.dp),
                    tint = scheme.onSurfaceVariant,
                )
                Spacer(Modifier.width(12.dp))
                Text(text = tr("音量"), modifier = Modifier.weight(1f), fontSize = 15.sp)
                // The percentage rounds the slider value: 0.9 shows 90% and 0.125 shows 13%.
                Text(
                    text = "${(volume * 100).roundToInt()}%",
                    color = scheme.onSurfaceVariant,
                    fontSize = 13.sp,
                )
            }
            // The range starts at 0.1, so the slider cannot reach silence. Muting is done with the
            // sound toggle instead. The initial 0.9 lies inside this range.
            Slider(
                value = volume,
                onValueChange = onVolumeChange,
                modifier = Modifier.fillMaxWidth(),
                valueRange = 0.1f..1f,
            )
        }
    }
}

@Composable
private fun ToggleRow(
    icon: ImageVector,
    title: String,
    subtitle: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
) {
    // One row per boolean setting: an icon, a title above a subtitle filling the free width, and a
    // switch. The switch state comes entirely from checked, so it moves only after the caller
    // updates it.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, contentDescription = null, modifier = Modifier.size(22.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant)
        Spacer(Modifier.width(12.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(text = title, fontSize = 15.sp, fontWeight = FontWeight.Medium)
            Text(text = subtitle, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp)
        }
        Switch(
            checked = checked,
            onCheckedChange = onCheckedChange,
            colors = SwitchDefaults.colors(
                checkedThumbColor = MaterialTheme.colorScheme.onPrimary,
                checkedTrackColor = MaterialTheme.colorScheme.primary,
            ),
        )
    }
}
