package com.quaviro.toolbox.ui.screens.kinship

/**
 * Like KinEntry, but the term may be null and it adds exact and isSelf flags.
 */
data class KinResult(
    val term: KinTerm?,
    val chain: List<KinRelation>,
    val exact: Boolean,
    val isSelf: Boolean,
    val generation: Int,
)
