/*
 * Chooses each voice's harmonic amplitudes and decay rates in PianoSynth.
 */
package com.quaviro.toolbox.data.piano

enum class PianoTimbre { Grand, Electric }
