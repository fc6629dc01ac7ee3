/*
 * Wraps the platform vibrator so callers can play one-shot pulses or timed waveforms without
 * handling API-level differences. The vibrator is resolved once at construction. If that fails it
 * stays null: both play methods return false and cancel does nothing. Each play call checks
 * amplitude support again and falls back to default-strength effects without it.
 */
package com.quaviro.toolbox.data.vibration

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager

class VibrationController(context: Context) {

    private val vibrator: Vibrator? = runCatching {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            context.getSystemService(VibratorManager::class.java)?.defaultVibrator
        } else {
            @Suppress("DEPRECATION")
            context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
        }
    }.getOrNull()

    val isAvailable: Boolean get() = runCatching { vibrator?.hasVibrator() == true }.getOrDefault(false)
    fun hasAmplitude(): Boolean = runCatching { vibrator?.hasAmplitudeControl() == true }.getOrDefault(false)

    fun vibrateWaveform(timings: LongArray, amplitude: Int, repeat: Boolean): Boolean {
        val vib = vibrator ?: return false
        return runCatching {
            val amplitudes = if (hasAmplitude()) {
                // Timings alternate off and on, starting with off, so odd indices get the clamped
                // strength and even indices get 0. For example, timings 0,800,20 with amplitude
                // 300 give 0,255,0.
                IntArray(timings.size) { i -> if (i % 2 == 1) amplitude.coerceIn(1, 255) else 0 }
            } else null
            val effect = if (amplitudes != null) {
                VibrationEffect.createWaveform(timings, amplitudes, if (repeat) 0 else -1)
            } else {
                VibrationEffect.createWaveform(timings, if (repeat) 0 else -1)
            }
            vib.vibrate(effect); true
        }.getOrDefault(false)
    }

    fun vibrateOneShot(durationMs: Long, amplitude: Int): Boolean {
        val vib = vibrator ?: return false
        return runCatching {
            // A zero or negative duration becomes 1 ms and the amplitude is clamped to 1..255,
            // because createOneShot rejects values outside those ranges.
            val amp = if (hasAmplitude()) amplitude.coerceIn(1, 255) else VibrationEffect.DEFAULT_AMPLITUDE
            vib.vibrate(VibrationEffect.createOneShot(durationMs.coerceAtLeast(1), amp)); true
        }.getOrDefault(false)
    }

    fun cancel() { runCatching { vibrator?.cancel() } }
}
