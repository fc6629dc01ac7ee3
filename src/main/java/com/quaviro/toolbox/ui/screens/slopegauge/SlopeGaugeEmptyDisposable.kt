/*
 * A DisposableEffectResult whose dispose does nothing, for effects without cleanup.
 */
package com.quaviro.toolbox.ui.screens.slopegauge

import androidx.compose.runtime.DisposableEffectResult

class SlopeGaugeEmptyDisposable : DisposableEffectResult {
    override fun dispose() = Unit
}
