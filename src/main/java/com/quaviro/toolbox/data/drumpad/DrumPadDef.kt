/*
 * Describes one pad; DrumPadEngine.trigger reads only its kind and pitchScale.
 */
package com.quaviro.toolbox.data.drumpad

data class DrumPadDef(
    val id: Int,
    val kind: PadKind,
    val label: String,
    val subLabel: String,
    val tone: Int,
    val vibeMs: Long,
    val vibeAmp: Int,
    val pitchScale: Float,
)
