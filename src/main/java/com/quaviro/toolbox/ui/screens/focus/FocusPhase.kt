/*
 * Lists the five phases, from SETUP through RESULT, in declaration order.
 */
package com.quaviro.toolbox.ui.screens.focus

internal enum class FocusPhase {
    SETUP,
    REVEAL,
    MOVING,
    SELECTING,
    RESULT,
}
