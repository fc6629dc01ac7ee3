/*
 * Progress UI node whose only value is a Float ratio.
 */
package com.quaviro.toolbox.plugin.api

data class Progress(val ratio: Float) : UiNode
