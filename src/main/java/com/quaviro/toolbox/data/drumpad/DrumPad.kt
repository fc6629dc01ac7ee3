/*
 * Maps each PadKind to a stereo position between 0 and 1; DrumPadEngine uses it as the
 * right-channel share, so 0.5 plays centered.
 */
package com.quaviro.toolbox.data.drumpad

internal fun levelOf(kind: PadKind): Float = when (kind) {
    PadKind.Kick, PadKind.Fx -> 0.50f
    PadKind.Snare -> 0.52f
    PadKind.Clap -> 0.48f
    PadKind.Rim -> 0.55f
    PadKind.TomLow -> 0.35f
    PadKind.TomMid -> 0.45f
    PadKind.TomHigh -> 0.62f
    PadKind.Conga -> 0.68f
    PadKind.HiHatClosed, PadKind.HiHatOpen -> 0.72f
    PadKind.Crash -> 0.28f
    PadKind.Ride -> 0.75f
    PadKind.Perc -> 0.40f
    PadKind.Cowbell -> 0.60f
    PadKind.Shaker -> 0.65f
}
