/*
 * Gives a disposable effect its cleanup: on disposal the controller is cancelled first, then any
 * pending stop job.
 */
package com.quaviro.toolbox.ui.screens.vibration

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import com.quaviro.toolbox.data.vibration.VibrationController
import kotlinx.coroutines.Job

internal class StopOnDispose(
    private val controller: VibrationController,
    private val stopJob: MutableState<Job?>,
) : DisposableEffectResult {
    override fun dispose() {
        controller.cancel()
        // The ?. call skips cancellation when no job is stored.
        stopJob.value?.cancel()
    }
}
