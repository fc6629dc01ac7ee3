/*
 * Holds one ping's query, its ip and host, and three timings.
 */
package com.quaviro.toolbox.ui.screens

/**
 * Any of the three timings may be null, so callers must handle missing values.
 */
data class PingResult(
    val query: String,
    val ip: String,
    val host: String,
    val fastest: Double?,
    val avg: Double?,
    val slowest: Double?
)
