/*
 * Stacks an ordered list of UiNode children, spaced by gapDp, default 10.
 */
package com.quaviro.toolbox.plugin.api

data class Column(val children: List<UiNode>, val gapDp: Int = 10) : UiNode
