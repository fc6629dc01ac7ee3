/*
 * Disposal result whose dispose does nothing, for effects that need no cleanup.
 */
package com.quaviro.toolbox.ui.screens.movie

import androidx.compose.runtime.DisposableEffectResult

class MovieHomeEmptyDisposable : DisposableEffectResult {
    override fun dispose() = Unit
}
