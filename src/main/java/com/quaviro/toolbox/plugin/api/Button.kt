/*
 * Button node with a localized label and action id; primary defaults to true.
 */
package com.quaviro.toolbox.plugin.api

data class Button(val label: LocalizedText, val actionId: String, val primary: Boolean = true) : UiNode
