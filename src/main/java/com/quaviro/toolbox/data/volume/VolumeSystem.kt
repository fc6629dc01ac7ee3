/*
 * Labels the measurement systems that volume units are grouped by.
 */
package com.quaviro.toolbox.data.volume

enum class VolumeSystem(val label: String) {
    METRIC(""),
    IMPERIAL(""),
    CHINESE(""),
    JAPANESE(""),
    ENGINEERING("")
}
