/*
 * Wraps exactly one UiNode child, with an optional localized title defaulting to null.
 */
package com.quaviro.toolbox.plugin.api

data class Card(val content: UiNode, val title: LocalizedText? = null) : UiNode
