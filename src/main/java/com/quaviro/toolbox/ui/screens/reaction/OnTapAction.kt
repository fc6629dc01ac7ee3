/*
 * Binds the reaction screen's tap inputs into a callable: the context, the phase holder, a
 * coroutine scope, the holder for the pending wait job, and the three timing states. Every tap
 * forwards all of them unchanged to onTap.
 */
package com.quaviro.toolbox.ui.screens.reaction

import android.content.Context
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class OnTapAction(
    private val context: Context,
    private val phase: MutableState<Phase>,
    private val scope: CoroutineScope,
    private val waitJob: MutableState<Job?>,
    private val earlyMs: MutableLongState,
    private val greenAtNanos: MutableLongState,
    private val resultMs: MutableLongState,
) : () -> Unit {
    override fun invoke() {
        onTap(context, phase, scope, waitJob, earlyMs, greenAtNanos, resultMs)
    }
}
