package com.quaviro.toolbox.ui.screens.metronome

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.compose.runtime.Composable
import androidx.compose.runtime.withFrameNanos
import com.quaviro.toolbox.data.metronome.Metronome
import kotlin.math.PI
import kotlin.math.sin

/**
 * 节拍器工具页。
 */
@Composable
fun MetronomeScreen(onBack: () -> Unit) {
    BackHandler(onBack = onBack)
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val metronome = Metronome
    metronome.init(context)

    var showSettings by remember { mutableStateOf(false) }
    DisposableEffect(Unit) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_STOP) metronome.stopIfNotBackground()
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    val swing = remember { Animatable(0f) }
    val flash = remember { Animatable(0f) }
    val playing = metronome.playing
    // Restarts when playback toggles. On stop, the flash clears at once and the swing eases back
    // to centre over 320 ms.
    LaunchedEffect(playing) {
        if (!playing) {
            flash.snapTo(0f)
            swing.animateTo(0f, tween(320, easing = LinearEasing))
            return@LaunchedEffect
        }
        // 摆动和闪光每帧按 tickSerial/lastTickNs/bpm 计算当前节拍相位。
        while (true) {
            val frame = withFrameNanos { it }
            // 6e10 ns is one minute, so this is one beat's length in nanoseconds; at 120 bpm it is
            // 5e8 ns (0.5 s). The clamp keeps it within the 30..240 bpm range and avoids dividing
            // by zero.
            val beatNs = 6e10 / metronome.bpm.coerceIn(30, 240)
            // Fraction of the current beat elapsed since the last tick, held at 0..1 so late
            // frames don't overshoot.
            val p = ((frame - metronome.lastTickNs) / beatNs).coerceIn(0.0, 1.0)
            // The sign flips on each tick so consecutive beats swing to opposite sides.
            val dir = if (metronome.tickSerial % 2L == 0L) 1.0 else -1.0
            // sin(πp) goes 0→1→0 across the beat, so the swing peaks mid-beat and is centred on
            // each tick.
            swing.snapTo((sin(PI * p) * dir).toFloat())
            // Full flash at the tick, faded out once p reaches 1/2.2 ≈ 0.45.
            flash.snapTo((1.0 - p * 2.2).coerceIn(0.0, 1.0).toFloat())
        }
    }

    val scheme = MaterialTheme.colorScheme
    val colors = MetronomeColors(
        scheme.surfaceContainerHigh,
        scheme.surfaceContainerHighest,
        scheme.surfaceVariant.copy(alpha = 0.34f),
        scheme.onSurfaceVariant.copy(alpha = 0.50f),
        scheme.outlineVariant.copy(alpha = 0.60f),
        scheme.primary,
        scheme.surfaceContainerLow,
    )

    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.surface,
        contentColor = MaterialTheme.colorScheme.onSurface,
    ) {
    }

    if (showSettings) {
        MetronomeSettingsSheet(onDismiss = { showSettings = false })
    }
}
