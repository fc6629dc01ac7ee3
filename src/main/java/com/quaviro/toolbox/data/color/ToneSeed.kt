/*
 * Carries hue, chroma and tone as doubles, without any range checks.
 */
package com.quaviro.toolbox.data.color

data class ToneSeed(val hue: Double, val chroma: Double, val tone: Double)
