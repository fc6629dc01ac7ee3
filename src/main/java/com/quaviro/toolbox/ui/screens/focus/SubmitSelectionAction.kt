/*
 * Wraps submitSelection as a () -> Unit object carrying the tap callback, prefs, engine and the
 * phase, picks, best and showResult states, so callers need pass no arguments.
 */
package com.quaviro.toolbox.ui.screens.focus

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.quaviro.toolbox.data.focus.FocusEngine
import com.quaviro.toolbox.data.focus.FocusPrefs

internal class SubmitSelectionAction(
    private val tap: () -> Unit,
    private val prefs: FocusPrefs,
    private val phase: MutableState<FocusPhase>,
    private val picks: MutableState<Set<Int>>,
    private val engine: FocusEngine,
    private val best: MutableIntState,
    private val showResult: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        submitSelection(tap, prefs, phase, picks, engine, best, showResult)
    }
}
