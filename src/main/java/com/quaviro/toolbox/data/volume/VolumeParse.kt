package com.quaviro.toolbox.data.volume

import java.math.BigDecimal

/** Result of parsing the volume input (number or expression); the input is one number or one expression. */
sealed interface VolumeParse {
    /**
     * The parsed number, at DECIMAL64 precision.
     */
    data class Value(val value: BigDecimal) : VolumeParse
    data object Invalid : VolumeParse
    /**
     * The normalized input was blank.
     */
    data object Empty : VolumeParse
}
