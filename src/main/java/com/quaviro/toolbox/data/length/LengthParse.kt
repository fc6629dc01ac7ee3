package com.quaviro.toolbox.data.length

import java.math.BigDecimal

/** Result of parsing the raw input string into a single value, or a
 *  statement of why it isn't one. */
sealed interface LengthParse {
    data class Value(val value: BigDecimal) : LengthParse
    /**
     * Nothing remained after normalizing the input.
     */
    data object Empty : LengthParse
    /**
     * Text remained but did not parse.
     */
    data object Invalid : LengthParse
}
