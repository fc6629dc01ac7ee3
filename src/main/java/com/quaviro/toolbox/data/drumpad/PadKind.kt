/*
 * Sixteen pad kinds that DrumPads assigns to grid cells.
 */
package com.quaviro.toolbox.data.drumpad

enum class PadKind {
    Kick, Snare, Clap, Rim, TomLow, TomMid, TomHigh, Conga,
    HiHatClosed, HiHatOpen, Crash, Ride, Perc, Cowbell, Shaker, Fx,
}
