/*
 * Lists the systems a length unit is grouped under, each with a label.
 */
package com.quaviro.toolbox.data.length

enum class LengthSystem(val label: String) {
    METRIC(""),
    IMPERIAL(""),
    NAUTICAL(""),
    CHINESE(""),
    JAPANESE(""),
    TYPOGRAPHY(""),
    ASTRONOMY(""),
    ATOMIC("")
}
