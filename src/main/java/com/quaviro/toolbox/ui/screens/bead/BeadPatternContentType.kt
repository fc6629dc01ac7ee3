/*
 * Adapts a per-pattern content-type function to an index lookup, so the index must lie within
 * items.
 */
package com.quaviro.toolbox.ui.screens.bead

import com.quaviro.toolbox.data.bead.SavedBeadPaper

internal class BeadPatternContentType(
    private val contentType: (SavedBeadPaper) -> String?,
    private val items: List<SavedBeadPaper>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
