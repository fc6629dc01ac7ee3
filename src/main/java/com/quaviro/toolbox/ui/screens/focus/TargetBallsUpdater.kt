/*
 * Wraps updateTarget as an (Int) -> Unit object that keeps both ball counts, prefs, speed and
 * duration, so a caller passes only the new target value.
 */
package com.quaviro.toolbox.ui.screens.focus

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import com.quaviro.toolbox.data.focus.FocusPrefs

internal class TargetBallsUpdater(
    private val totalBalls: MutableIntState,
    private val targetBalls: MutableIntState,
    private val prefs: FocusPrefs,
    private val speed: MutableFloatState,
    private val duration: MutableIntState,
) : (Int) -> Unit {
    override fun invoke(value: Int) {
        updateTarget(totalBalls, targetBalls, prefs, speed, duration, value)
    }
}
