package com.quaviro.toolbox.data.currency

/** A currency by its ISO 4217 code, with its Chinese name. */
data class Currency(
    val code: String,
    val name: String,
)
