/*
 * Immutable record of a file's name, MIME type, size, width and height.
 */
package com.quaviro.toolbox.ui.screens.metadata

internal data class MetaFileInfo(
    val name: String,
    val mime: String,
    val size: Long,
    val width: Int,
    val height: Int
)
