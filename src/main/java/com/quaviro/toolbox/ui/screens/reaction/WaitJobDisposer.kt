/*
 * When the effect is disposed, cancels the job stored in waitJob at that moment. A null value does
 * nothing.
 */
package com.quaviro.toolbox.ui.screens.reaction

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Job

internal class WaitJobDisposer(
    private val waitJob: MutableState<Job?>,
) : DisposableEffectResult {
    override fun dispose() {
        val job = waitJob.value
        job?.cancel()
    }
}
