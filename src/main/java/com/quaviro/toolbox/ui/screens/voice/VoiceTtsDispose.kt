/*
 * On Compose disposal, detaches the VoiceTts callbacks and then releases the engine, so later
 * synthesis events invoke nothing.
 */
package com.quaviro.toolbox.ui.screens.voice

import androidx.compose.runtime.DisposableEffectResult

internal class VoiceTtsDispose(private val tts: VoiceTts) : DisposableEffectResult {
        override fun dispose() { tts.onStart = null; tts.onFile = null; tts.onError = null; tts.release() }
    }
