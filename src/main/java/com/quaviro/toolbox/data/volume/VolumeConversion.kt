package com.quaviro.toolbox.data.volume

/**
 * Result of a volume unit conversion.
 */
data class VolumeConversion(
    val parse: VolumeParse,
    /** The formatted conversion result. */
    val resultText: String,
    /** The plain result value. */
    val plainResult: String,
    /** The ratio line. */
    val ratioText: String,
    /** Converted values by key. */
    val values: Map<String, String>
) {
    /**
     * Same type as VolumeParse.Invalid in this package.
     */
    val invalid: Boolean get() = parse is com.quaviro.toolbox.data.volume.VolumeParse.Invalid
    /**
     * Needs both a parsed Value and non-empty plainResult, so invalid and hasResult can both be
     * false.
     */
    val hasResult: Boolean get() = parse is com.quaviro.toolbox.data.volume.VolumeParse.Value && plainResult.isNotEmpty()
}
