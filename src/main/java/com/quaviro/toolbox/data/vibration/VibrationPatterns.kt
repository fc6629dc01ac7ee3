/*
 * Off/on millisecond timings for waveform vibration. Every array opens with a 0 ms off step, so
 * playback starts at once, and the odd positions are vibration lengths.
 */
package com.quaviro.toolbox.data.vibration

object VibrationPatterns {
    val endless: LongArray = longArrayOf(0, 800, 20)

    val sos: LongArray = longArrayOf(
        0, 120, 80, 120, 80, 120, 200, 320, 80, 320, 80, 320, 200, 120, 80, 120, 80, 120, 600
    )

    val heartbeat: LongArray = longArrayOf(0, 80, 100, 80, 500)

    val rapidAlarm: LongArray = longArrayOf(0, 50, 50, 50, 50, 50, 50, 50, 200)

    val wave: LongArray = longArrayOf(
        0, 40, 60, 80, 60, 120, 60, 180, 60, 120, 60, 80, 60, 40, 200
    )

    val morseHi: LongArray = longArrayOf(0, 80, 60, 80, 60, 80, 60, 80, 180, 80, 60, 80, 400)
}
