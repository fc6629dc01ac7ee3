/*
 * Describes one mass unit with its labels, its system and a BigDecimal factor.
 */
package com.quaviro.toolbox.data.weight

import java.math.BigDecimal

data class WeightUnit(val id: String, val name: String, val enName: String, val symbol: String, val system: WeightSystem, val factor: BigDecimal)
