/*
 * Immutable record of one listed app's label, package, version, size and flags.
 */
package com.quaviro.toolbox.data

data class AppRow(
    val label: String,
    val pkg: String,
    val version: String,
    val sizeBytes: Long,
    val system: Boolean,
    val updatedAt: Long
)
