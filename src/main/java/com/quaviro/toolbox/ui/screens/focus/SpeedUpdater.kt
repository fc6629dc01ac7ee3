/*
 * Wraps updateSpeed as a (Float) -> Unit object holding the speed, prefs, ball-count and duration
 * states, so a caller supplies only the new speed.
 */
package com.quaviro.toolbox.ui.screens.focus

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import com.quaviro.toolbox.data.focus.FocusPrefs

internal class SpeedUpdater(
    private val speed: MutableFloatState,
    private val prefs: FocusPrefs,
    private val totalBalls: MutableIntState,
    private val targetBalls: MutableIntState,
    private val duration: MutableIntState,
) : (Float) -> Unit {
    override fun invoke(value: Float) {
        updateSpeed(speed, prefs, totalBalls, targetBalls, duration, value)
    }
}
