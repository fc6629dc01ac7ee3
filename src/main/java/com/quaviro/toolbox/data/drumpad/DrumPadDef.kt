package com.quaviro.toolbox.data.drumpad

enum class PadKind {
    Kick, Snare, Clap, Rim,
    TomLow, TomMid, TomHigh,
    HiHatClosed, HiHatOpen, Crash, Ride,
    Conga, Perc, Cowbell, Shaker, Fx,
}

/**
 * pitchScale is clamped to 0.7..1.45 by DrumPadEngine.trigger before use.
 */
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
