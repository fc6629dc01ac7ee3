/*
 * Holds a named, immutable group of RefColor entries.
 */
package com.quaviro.toolbox.data.color

data class RefColorGroup(
    val name: String,
    val colors: List<RefColor>
)
