package com.quaviro.toolbox.ui.screens.metronome

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.PI
import kotlin.math.sin
import kotlinx.coroutines.android.awaitFrame
import kotlinx.coroutines.isActive

import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.data.metronome.Metronome
import com.quaviro.toolbox.data.metronome.metronomeTempoName

/**
 * 节拍器页面: 顶部返回 + 标题, 中部速度/拍点/摆锤, 底部播放与设置.
 * 时间签名不单独列控件, 靠拍点点数体现.
 */
@Composable
fun MetronomeScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val playing = Metronome.isPlaying
    val c = rememberMetronomeColors()
    var showSettings by remember { mutableStateOf(false) }

    // These are used only through snapTo and are never animated, so each frame sets an exact
    // value.
    val flash = remember { Animatable(0f) }
    val swing = remember { Animatable(0f) }
    LifecycleBeatClock()
    LaunchedEffect(playing) {
        // When stopped, both values are reset to 0 so the pendulum rests centred with no flash.
        // The effect restarts whenever playing changes.
        if (!playing) { flash.snapTo(0f); swing.snapTo(0f); return@LaunchedEffect }
        while (isActive) {
            // This is recomputed every frame so a tempo change applies at once. For example, 120
            // bpm gives a 500 period and 60 bpm gives 1000.
            val swingPeriod = 60_000f / Metronome.bpm     // swing 周期 = 节拍间隔
            // Suspends until the next frame, so flash and swing update once per frame.
            val retrigger = awaitFrame()
            if (!playing) break
            // The phase is in [0, 1) within one beat period and is offset by audioLatencyMs, so
            // the swing follows the heard click rather than the scheduled one.
            val phase = ((retrigger + Metronome.audioLatencyMs) % swingPeriod) / swingPeriod
            // The flash uses the unshifted time. mod keeps the result non-negative, so the flash
            // stays in [0, 1).
            flash.snapTo(retrigger.mod(swingPeriod) / swingPeriod)
            // One full sine cycle per beat period, scaled so the swing stays within -0.25 to 0.25.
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
            // The denominator is always 4; only the beat count changes.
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
                Canvas(
                    modifier = Modifier.fillMaxHeight()
                        .aspectRatio(0.52380955f),
                ) {
                    // The flash is forced to 0 while not playing, so no leftover value lights the
                    // pendulum.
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
            PlayPill(
                playing,
                { Metronome.toggle(context) },
                Modifier.weight(1f).height(56.dp),
            )
            // This only opens the settings; nothing about the metronome changes here.
            SettingsPill({ showSettings = true }, Modifier.weight(1f).height(56.dp))
        }
    }
    })
}
