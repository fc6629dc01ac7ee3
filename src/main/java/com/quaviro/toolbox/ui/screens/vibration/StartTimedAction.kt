/*
 * Packages startTimed as a () -> Unit, capturing the duration in seconds along with the
 * controller, coroutine scope and shared screen state.
 */
package com.quaviro.toolbox.ui.screens.vibration

import android.content.Context
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.quaviro.toolbox.data.vibration.VibrationController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class StartTimedAction(
    private val controller: VibrationController,
    private val scope: CoroutineScope,
    private val durationSec: MutableFloatState,
    private val stopJob: MutableState<Job?>,
    private val active: MutableState<Boolean>,
    private val mode: MutableState<String>,
    private val amplitude: MutableIntState,
    private val context: Context,
    private val unavailableText: String,
    private val idleHint: MutableState<String>,
) : () -> Unit {
    /**
     * durationSec is passed as a holder rather than a number, so startTimed reads the duration
     * current at that moment, not the duration present when this action was built.
     */
    override fun invoke() = startTimed(
        controller,
        scope,
        durationSec,
        stopJob,
        active,
        mode,
        amplitude,
        context,
        unavailableText,
        idleHint,
    )
}
