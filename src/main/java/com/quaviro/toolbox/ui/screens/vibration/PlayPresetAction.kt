/*
 * Wraps the top-level playPreset call in a class that implements (RhythmPreset) -> Unit, so one
 * instance can be handed out wherever a preset handler is expected.
 */
package com.quaviro.toolbox.ui.screens.vibration

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.quaviro.toolbox.data.vibration.VibrationController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class PlayPresetAction(
    private val controller: VibrationController,
    private val scope: CoroutineScope,
    private val stopJob: MutableState<Job?>,
    private val active: MutableState<Boolean>,
    private val mode: MutableState<String>,
    private val amplitude: MutableIntState,
    private val context: Context,
    private val unavailableText: String,
    private val idleHint: MutableState<String>,
) : (RhythmPreset) -> Unit {
    /**
     * Forwards the captured controller, scope and state holders unchanged, with the chosen preset
     * last; the holders are references, so playPreset works on the caller's own state.
     */
    override fun invoke(preset: RhythmPreset) = playPreset(
        controller,
        scope,
        stopJob,
        active,
        mode,
        amplitude,
        context,
        unavailableText,
        idleHint,
        preset,
    )
}
