/*
 * Pairs a city name with its zone id string.
 */
package com.quaviro.toolbox.data.worldtime

data class WorldCity(val name: String, val zoneId: String)
