/*
 * Packages startFrequency as a () -> Unit, capturing the frequency and duty float states along
 * with the controller, coroutine scope and shared screen state.
 */
package com.quaviro.toolbox.ui.screens.vibration

import android.content.Context
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.quaviro.toolbox.data.vibration.VibrationController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class StartFrequencyAction(
    private val frequency: MutableFloatState,
    private val duty: MutableFloatState,
    private val controller: VibrationController,
    private val scope: CoroutineScope,
    private val stopJob: MutableState<Job?>,
    private val active: MutableState<Boolean>,
    private val mode: MutableState<String>,
    private val amplitude: MutableIntState,
    private val context: Context,
    private val unavailableText: String,
    private val idleHint: MutableState<String>,
) : () -> Unit {
    /**
     * Frequency and duty are passed as holders rather than numbers, so startFrequency sees
     * whatever values they hold when it reads them, not the values present when this action was
     * built.
     */
    override fun invoke() = startFrequency(
        frequency,
        duty,
        controller,
        scope,
        stopJob,
        active,
        mode,
        amplitude,
        context,
        unavailableText,
        idleHint,
    )
}
