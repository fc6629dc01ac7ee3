/*
 * Input node holding an action id, a current value string and an optional localized hint.
 */
package com.quaviro.toolbox.plugin.api

data class Input(val actionId: String, val value: String, val hint: LocalizedText? = null) : UiNode
