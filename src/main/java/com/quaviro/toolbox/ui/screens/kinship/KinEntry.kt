/*
 * Pairs a KinTerm with its KinRelation chain and an integer generation.
 */
package com.quaviro.toolbox.ui.screens.kinship

data class KinEntry(
    val term: KinTerm,
    val chain: List<KinRelation>,
    val generation: Int,
)
