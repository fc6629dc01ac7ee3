/*
 * Pairs a device name with its control URL string.
 */
package com.quaviro.toolbox.data.movie

data class CastDevice(val name: String, val controlUrl: String)
