/*
 * Used as a DisposableEffect result so the synth is stopped when the effect is disposed.
 */
package com.quaviro.toolbox.ui.screens.piano

import androidx.compose.runtime.DisposableEffectResult

import com.quaviro.toolbox.data.piano.PianoSynth

/** [PianoSynth] 释放收尾器：负责在 Compose 销毁时停止合成器。 */
internal class PianoSynthDisposer(
    private val synth: PianoSynth,
) : DisposableEffectResult {
    override fun dispose() {
        synth.stop()
    }
}
