/*
 * Disposal result whose dispose does nothing.
 */
package com.quaviro.toolbox.ui.screens.compass

import androidx.compose.runtime.DisposableEffectResult

class CompassNoOpDisposable : DisposableEffectResult {
  override fun dispose() {}
}
