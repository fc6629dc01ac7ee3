/*
 * Packages startEndless as a no-argument () -> Unit, so one instance can serve as a callback that
 * carries all of its arguments.
 */
package com.quaviro.toolbox.ui.screens.vibration

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.quaviro.toolbox.data.vibration.VibrationController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class StartEndlessAction(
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
     * Passes the nine captured values in constructor order; because the MutableState holders are
     * references, anything startEndless reads or writes goes to the caller's state.
     */
    override fun invoke() = startEndless(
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
