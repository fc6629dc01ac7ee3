/*
 * Pairs a display label with inclusive min and max bounds.
 */
package com.quaviro.toolbox.data.randomnumber

data class RandomNumberPreset(val label: String, val min: Long, val max: Long)
