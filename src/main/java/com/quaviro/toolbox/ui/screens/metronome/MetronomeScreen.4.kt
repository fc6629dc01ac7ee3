package com.quaviro.toolbox.ui.screens.metronome

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.metronome.Metronome
import com.quaviro.toolbox.data.metronome.MetronomeService
import com.quaviro.toolbox.data.metronome.metronomePresets
import com.quaviro.toolbox.data.metronome.metronomeTempoName
import com.quaviro.toolbox.data.tr
import kotlin.math.roundToInt

/**
 * Bottom sheet that reads and writes the shared Metronome object directly. Every control applies
 * its change immediately, with no confirm step, and dismissing only calls onDismiss.
 */
@Composable
private fun MetronomeSettingsSheet(
    onDismiss: () -> Unit,
) {
    val scheme = MaterialTheme.colorScheme
    // The context is captured here so the background-playback switch can start MetronomeService
    // from its callback.
    val ctx = LocalContext.current

    ModalBottomSheet(onDismissRequest = onDismiss, containerColor = scheme.surface) {
        // The sheet content can be taller than the screen, so it scrolls. The extra bottom padding
        // keeps the volume slider clear of the sheet edge.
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
                    // The tempo name is derived from the current BPM and then passed through tr,
                    // so it changes as the slider moves.
                    Text(
                        tr(metronomeTempoName(Metronome.bpm)),
                        color = scheme.onSurfaceVariant,
                        fontSize = 15.sp,
                        modifier = Modifier.weight(1f),
                    )
                    Text("${Metronome.bpm}", fontSize = 30.sp, fontWeight = FontWeight.Bold)
                }
                // The slider has no steps, so it reports fractional values that are rounded to
                // whole BPM before storing. For example, 119.6 becomes 120. Its 30..240 range must
                // stay in step with the "30" and "240" labels below it.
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
                    // Each step button passes the current BPM plus its delta as is, so 235 and +10
                    // hands 245 to updateBpm. Any clamping to the slider range is left to
                    // updateBpm.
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
                        // chunked(3) splits, for example, seven presets into rows of 3, 3 and 1,
                        // and an empty preset list draws no rows. A chip is highlighted only when
                        // the current BPM equals its value exactly, so a slider value between
                        // presets highlights none.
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
                            // With two cells left, the spacer takes weight 1, so the row still
                            // totals three weight units and each cell keeps about a third of the
                            // width.
                            Spacer(Modifier.weight((3 - row.size).toFloat()))
                        }
                    }
                }
            }

            // ── 拍号 ──
            SectionCard(tr("拍号 · 每小节拍数")) {
                // The denominator is fixed at 4. Only the beats per bar, 1 to 8, can be changed
                // here.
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
                        // The selected circle uses a filled container and drops its outline, while
                        // unselected circles are transparent with an outline.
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
                    // Turning the switch on while a beat is already playing starts the service
                    // right away, so playback survives leaving the app. If nothing is playing,
                    // only the setting is stored. Turning the switch off does nothing here beyond
                    // storing the setting.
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
                // Volume is a fraction shown as a rounded percent, so 0.355 displays as "36%".
                // Because the slider below starts at 0.1, the lowest value it can produce shows as
                // 10%.
                Text(
                    "${tr("音量")} ${(Metronome.volume * 100).roundToInt()}%",
                    color = scheme.onSurfaceVariant,
                    fontSize = 12.sp,
                )
                // The lower bound of 0.1 keeps the slider from reaching silence. Muting goes
                // through the sound switch above instead.
                Slider(
                    value = Metronome.volume,
                    onValueChange = { Metronome.updateVolume(it) },
                    valueRange = 0.1f..1f,
                )
            }
        }
    }
}
