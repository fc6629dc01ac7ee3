/*
 * Bundles a parsed weight input with its result, ratio and value texts, plus two status flags
 * derived from the parse.
 */
package com.quaviro.toolbox.data.weight

data class WeightConversion(
    val parse: WeightParse,
    val resultText: String,
    val plainResult: String,
    val ratioText: String,
    val values: Map<String, String>,
) {
    val invalid: Boolean
        get() = parse is WeightParse.Invalid

    val hasResult: Boolean
        get() = parse is WeightParse.Value && plainResult.isNotEmpty()
}
