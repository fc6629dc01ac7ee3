/*
 * Binds the stop routine to the controller and three state holders, so it can be handed out as a
 * () -> Unit.
 */
package com.quaviro.toolbox.ui.screens.vibration

import androidx.compose.runtime.MutableState
import com.quaviro.toolbox.data.vibration.VibrationController
import kotlinx.coroutines.Job

internal class StopAction(
    private val controller: VibrationController,
    private val stopJob: MutableState<Job?>,
    private val active: MutableState<Boolean>,
    private val idleHint: MutableState<String>,
) : () -> Unit {
    override fun invoke() = stop(controller, stopJob, active, idleHint)
}
