package com.quaviro.toolbox.plugin.api

/**
 * Vertical gap of heightDp; 0 takes no space.
 */
data class Spacer(val heightDp: Int) : UiNode
