package com.quaviro.toolbox.plugin.api

/**
 * Reports "true" or "false" through actionId; subtitle may be null.
 */
data class SwitchRow(
    val label: LocalizedText,
    val actionId: String,
    val checked: Boolean,
    val subtitle: LocalizedText? = null,
) : UiNode
