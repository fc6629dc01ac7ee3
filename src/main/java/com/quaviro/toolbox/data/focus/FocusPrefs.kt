/*
 * Loads and saves a best value and the ball settings in private shared preferences. Every value is
 * clamped into the ranges set by the companion constants, both on load and on save. Values are
 * read once at construction, and saveBest and saveSettings update the fields before writing them
 * with apply.
 */
package com.quaviro.toolbox.data.focus

import android.content.Context

class FocusPrefs(context: Context) {
    private val sp = context.applicationContext.getSharedPreferences("focus_training", Context.MODE_PRIVATE)

    var best: Int = sp.getInt(KEY_BEST, 0)
        private set

    var totalBalls: Int = sp.getInt(KEY_TOTAL, 12).coerceIn(MIN_TOTAL, MAX_TOTAL)
        private set

    /**
     * This depends on totalBalls, which must be initialised first. With 12 balls, targets fall in
     * 1 to 6.
     */
    var targetBalls: Int = sp.getInt(KEY_TARGET, 3).coerceIn(1, (totalBalls / 2).coerceAtLeast(1))
        private set

    var speed: Float = sp.getFloat(KEY_SPEED, 1f).coerceIn(MIN_SPEED, MAX_SPEED)
        private set

    var duration: Int = sp.getInt(KEY_DURATION, 5).coerceIn(MIN_DURATION, MAX_DURATION)
        private set

    fun saveBest(value: Int) {
        best = value.coerceAtLeast(0)
        sp.edit().putInt(KEY_BEST, best).apply()
    }

    fun saveSettings(total: Int, targets: Int, speedValue: Float, durationValue: Int) {
        totalBalls = total.coerceIn(MIN_TOTAL, MAX_TOTAL)
        // This uses the newly clamped total, so lowering the total can also lower the target
        // count.
        targetBalls = targets.coerceIn(1, (totalBalls / 2).coerceAtLeast(1))
        speed = speedValue.coerceIn(MIN_SPEED, MAX_SPEED)
        duration = durationValue.coerceIn(MIN_DURATION, MAX_DURATION)
        // All four values go into one edit with a single asynchronous apply.
        sp.edit()
            .putInt(KEY_TOTAL, totalBalls)
            .putInt(KEY_TARGET, targetBalls)
            .putFloat(KEY_SPEED, speed)
            .putInt(KEY_DURATION, duration)
            .apply()
    }

    companion object {
        const val MIN_TOTAL = 6
        const val MAX_TOTAL = 36
        /**
         * FocusEngine.step also clamps its speed multiplier to these bounds.
         */
        const val MIN_SPEED = 0.5f
        const val MAX_SPEED = 5f
        const val MIN_DURATION = 3
        const val MAX_DURATION = 15
        private const val KEY_BEST = "best"
        private const val KEY_TOTAL = "total"
        private const val KEY_TARGET = "target"
        private const val KEY_SPEED = "speed"
        private const val KEY_DURATION = "duration"
    }
}
