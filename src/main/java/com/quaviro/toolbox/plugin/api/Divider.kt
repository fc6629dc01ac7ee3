package com.quaviro.toolbox.plugin.api

/**
 * A thin full-width rule; it has no fields, so the one instance is shared.
 */
data object Divider : UiNode
