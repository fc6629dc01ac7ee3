package com.quaviro.toolbox.plugin.api

/**
 * muted uses the secondary text colour; big is the large bold style.
 */
data class Text(val text: LocalizedText, val muted: Boolean = false, val big: Boolean = false) : UiNode
