/*
 * Supplies the fixed shape and type sizes the host hands to plugins, and plays haptic feedback for
 * them. typography is rebuilt on each call so it picks up the current
 * AppSettings.fontScaleMultiplier, while shapes is one shared value. haptic checks the user
 * setting, gets the Vibrator and maps each HapticType to a one-shot or waveform effect, swallowing
 * any failure.
 */
package com.quaviro.toolbox.plugin

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator
import com.quaviro.toolbox.data.AppSettings
import com.quaviro.toolbox.plugin.api.HapticType
import com.quaviro.toolbox.plugin.api.ThemeShapes
import com.quaviro.toolbox.plugin.api.ThemeTypography

/**
 * 宿主给插件 SDK 的固定默认值。
 */
object PluginThemeSpec {
    val shapes = ThemeShapes(
        14,
        20,
        26,
        34,
        18,
        32
    )

    /** 字号档位基准 × 宿主当前的字号倍率。 */
    fun typography(): ThemeTypography = ThemeTypography(
        36f,
        24f,
        21f,
        17f,
        14f,
        12f,
        11f,
        AppSettings.fontScaleMultiplier
    )

    /**
     * 只在用户开启了震动时才真震。
     */
    fun haptic(context: Context, type: HapticType) {
        if (!AppSettings.haptics) return
        // A missing vibrator service, or a failure getting it, ends the call silently.
        val vibrator = runCatching {
            context.getSystemService(Vibrator::class.java)
        }.getOrNull() ?: return
        try {
            when (type) {
                HapticType.Light -> oneShot(vibrator, 12, 60)
                HapticType.Medium -> oneShot(vibrator, 20, 90)
                HapticType.Heavy -> oneShot(vibrator, 32, 140)
                HapticType.Selection -> oneShot(vibrator, 8, 40)
                // Timings alternate off and on in milliseconds with matching amplitudes: Success
                // waits 0, buzzes 10 ms at 70, pauses 40 ms, then buzzes 14 ms at 90.
                HapticType.Success -> waveform(vibrator, longArrayOf(0, 10, 40, 14), intArrayOf(0, 70, 0, 90))
                HapticType.Warning -> waveform(vibrator, longArrayOf(0, 18, 50, 18), intArrayOf(0, 120, 0, 120))
            }
        } catch (e: Throwable) {
            // 震动失败不影响业务
        }
    }

    /**
     * The amplitude is clamped to 1..255, the range VibrationEffect accepts for explicit
     * amplitudes.
     */
    private fun oneShot(vibrator: Vibrator, durationMs: Long, amplitude: Int) {
        vibrator.vibrate(
            VibrationEffect.createOneShot(
                durationMs,
                amplitude.coerceIn(1, 255)
            )
        )
    }

    private fun waveform(vibrator: Vibrator, timings: LongArray, amplitudes: IntArray) {
        // A repeat index of -1 plays the waveform once.
        vibrator.vibrate(VibrationEffect.createWaveform(timings, amplitudes, -1))
    }
}
