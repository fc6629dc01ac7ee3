/*
 * Singleton no-argument callback that calls addLap on each invocation.
 */
package com.quaviro.toolbox.ui.screens.stopwatch

internal object AddLapAction : () -> Unit {
    override fun invoke() {
        addLap()
    }
}
