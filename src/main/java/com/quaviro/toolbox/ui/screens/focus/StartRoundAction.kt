/*
 * Packs everything startRound needs into a () -> Unit object, so a round can be started with a
 * plain call that takes no arguments.
 */
package com.quaviro.toolbox.ui.screens.focus

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntSize
import com.quaviro.toolbox.data.focus.FocusEngine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Holds state objects rather than their values, so startRound reads and writes whatever each one
 * holds when invoked, not what it held at construction.
 */
internal class StartRoundAction(
    private val tap: () -> Unit,
    private val engine: FocusEngine,
    private val scope: CoroutineScope,
    private val roundJob: MutableState<Job?>,
    private val picks: MutableState<Set<Int>>,
    private val showResult: MutableState<Boolean>,
    private val phase: MutableState<FocusPhase>,
    private val boardSize: MutableState<IntSize>,
    private val duration: MutableIntState,
    private val remaining: MutableFloatState,
    private val frameTick: MutableIntState,
    private val totalBalls: MutableIntState,
    private val targetBalls: MutableIntState,
    private val speed: MutableFloatState,
) : () -> Unit {
    override fun invoke() {
        // All fourteen arguments are passed in constructor order.
        startRound(tap, engine, scope, roundJob, picks, showResult, phase, boardSize,
            duration, remaining, frameTick, totalBalls, targetBalls, speed)
    }
}
