/*
 * Immutable record of one ranked device model with its sub-scores, total and percent.
 */
package com.quaviro.toolbox.data.devicebench

data class AntutuEntry(
    val rank: Int,
    val model: String,
    val spec: String,
    val cpu: Int,
    val gpu: Int,
    val mem: Int,
    val ux: Int,
    val total: Int,
    val percent: Float,
)
