/*
 * Describes one length unit by its id, names, symbol, system and BigDecimal factor.
 */
package com.quaviro.toolbox.data.length

import java.math.BigDecimal

data class LengthUnit(
    val id: String,
    val name: String,
    val enName: String,
    val symbol: String,
    val system: LengthSystem,
    val factor: BigDecimal
)
