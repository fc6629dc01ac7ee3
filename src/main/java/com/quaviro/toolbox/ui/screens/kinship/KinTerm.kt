package com.quaviro.toolbox.ui.screens.kinship

/**
 * Holds a term's spoken and written forms plus any aliases.
 */
data class KinTerm(
    val spoken: String,
    val written: String,
    val aliases: List<String>,
)
