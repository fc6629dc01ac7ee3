/*
 * Five states of the reaction test, kept in the phase holder.
 */
package com.quaviro.toolbox.ui.screens.reaction

internal enum class Phase { Idle, Waiting, Green, TooEarly, Result }
