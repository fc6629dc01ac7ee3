/*
 * Holds a name paired with a color stored as a Long.
 */
package com.quaviro.toolbox.ui.screens.solidcolor

internal data class SolidPreset(val name: String, val color: Long)
