/*
 * Wraps updateTotal as an (Int) -> Unit object that takes the same states, in the same order, as
 * the target updater, so a caller passes only the new total.
 */
package com.quaviro.toolbox.ui.screens.focus

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import com.quaviro.toolbox.data.focus.FocusPrefs

internal class TotalBallsUpdater(
    private val totalBalls: MutableIntState,
    private val targetBalls: MutableIntState,
    private val prefs: FocusPrefs,
    private val speed: MutableFloatState,
    private val duration: MutableIntState,
) : (Int) -> Unit {
    override fun invoke(value: Int) {
        updateTotal(totalBalls, targetBalls, prefs, speed, duration, value)
    }
}
