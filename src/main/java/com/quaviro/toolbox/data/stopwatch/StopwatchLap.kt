/*
 * Pairs a lap's total milliseconds with its split milliseconds.
 */
package com.quaviro.toolbox.data.stopwatch

data class StopwatchLap(val totalMs: Long, val splitMs: Long)
