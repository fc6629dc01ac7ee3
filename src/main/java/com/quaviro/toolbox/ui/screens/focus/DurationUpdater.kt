/*
 * Wraps updateDuration as an (Int) -> Unit object that keeps the duration, prefs, ball-count and
 * speed states, so a caller passes only the new duration.
 */
package com.quaviro.toolbox.ui.screens.focus

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import com.quaviro.toolbox.data.focus.FocusPrefs

internal class DurationUpdater(
    private val duration: MutableIntState,
    private val prefs: FocusPrefs,
    private val totalBalls: MutableIntState,
    private val targetBalls: MutableIntState,
    private val speed: MutableFloatState,
) : (Int) -> Unit {
    override fun invoke(value: Int) {
        updateDuration(duration, prefs, totalBalls, targetBalls, speed, value)
    }
}
