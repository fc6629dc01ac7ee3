/*
 * Releases the MediaPlayer when a Compose disposable effect ends; any exception from the release
 * is swallowed.
 */
package com.quaviro.toolbox.ui.screens.voice

import android.media.MediaPlayer
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

internal class PlayerCardDispose(private val scope: DisposableEffectScope, private val player: MediaPlayer) : DisposableEffectResult {
        override fun dispose() = runCatching { player.release() }.let { _ -> }
    }
