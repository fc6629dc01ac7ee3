/*
 * Disposable effect result whose dispose does nothing, for effects needing no cleanup.
 */
package com.quaviro.toolbox.ui.screens.metaldetector

import androidx.compose.runtime.DisposableEffectResult

internal class NoOpDisposable : DisposableEffectResult {
    override fun dispose() = Unit
}
