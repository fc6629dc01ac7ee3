/*
 * Holds one catalog volume unit with its names, symbol, system and BigDecimal factor.
 */
package com.quaviro.toolbox.data.volume

import java.math.BigDecimal

data class VolumeUnit(
    val id: String,
    val name: String,
    val enName: String,
    val symbol: String,
    val system: VolumeSystem,
    val factor: BigDecimal,
)
