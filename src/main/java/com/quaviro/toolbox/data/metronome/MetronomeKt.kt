/*
 * Lists named tempo presets and maps a bpm value to the tempo name for its band.
 */
@file:JvmName("MetronomeKt")

package com.quaviro.toolbox.data.metronome

val metronomePresets = listOf(
    "Largo" to 50,
    "Adagio" to 70,
    "Andante" to 90,
    "Moderato" to 110,
    "Allegro" to 140,
    "Presto" to 180
)

/**
 * Picks the first band whose limit exceeds bpm, so 140 gives Allegro and 200 or more gives
 * Prestissimo.
 */
fun metronomeTempoName(bpm: Int): String = when {
    bpm < 60 -> "Largo"
    bpm < 76 -> "Adagio"
    bpm < 100 -> "Andante"
    bpm < 120 -> "Moderato"
    bpm < 160 -> "Allegro"
    bpm < 200 -> "Presto"
    else -> "Prestissimo"
}
