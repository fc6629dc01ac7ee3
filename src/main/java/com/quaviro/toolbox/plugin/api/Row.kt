package com.quaviro.toolbox.plugin.api

/**
 * weights pair with children by index; a child without a weight keeps its own width.
 */
data class Row(val children: List<UiNode>, val gapDp: Int = 10, val weights: List<Float> = emptyList()) : UiNode
