/*
 * Formats elapsed milliseconds as clock text and adds an hours field only when at least one hour
 * has passed.
 */
package com.quaviro.toolbox.data.stopwatch

import java.util.Locale

fun formatStopwatchTime(ms: Long): String {
    val s = ms / 1000
    val h = s / 3600
    val m = (s % 3600) / 60
    val sec = s % 60
    // Centiseconds, so 12345 ms gives 00:12.34.
    val cs = (ms % 1000) / 10
    return if (h > 0) {
        String.format(Locale.US, "%d:%02d:%02d.%02d", h, m, sec, cs)
    } else {
        String.format(Locale.US, "%02d:%02d.%02d", m, sec, cs)
    }
}

fun formatLapTime(ms: Long): String {
    val s = ms / 1000
    val h = s / 3600
    val m = (s % 3600) / 60
    val sec = s % 60
    // Lap text keeps all three millisecond digits, so 12345 ms gives 00:12.345.
    val cs = ms % 1000
    return if (h > 0) {
        String.format(Locale.US, "%d:%02d:%02d.%03d", h, m, sec, cs)
    } else {
        String.format(Locale.US, "%02d:%02d.%03d", m, sec, cs)
    }
}

fun formatLapSplit(ms: Long): String = "+" + formatLapTime(ms)
