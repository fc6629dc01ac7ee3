/*
 * UI node pairing a localized label with a localized value.
 */
package com.quaviro.toolbox.plugin.api

data class KeyValue(val label: LocalizedText, val value: LocalizedText) : UiNode
