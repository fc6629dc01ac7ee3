/*
 * Describes one sign and derives its query key from the name.
 */
package com.quaviro.toolbox.data.horoscope

import androidx.compose.ui.graphics.Color

/** 星座。apiKey 是接口要求的不带「座」字的名称。 */
data class ZodiacSign(val name: String, val symbol: String, val color: Color) {
    /**
     * Computed once at construction. A name without the suffix is kept as it is.
     */
    val apiKey: String = name.removeSuffix("座")
}
