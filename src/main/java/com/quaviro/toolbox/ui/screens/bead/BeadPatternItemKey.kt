/*
 * Adapts a per-pattern key function to an index lookup, and Compose lazy lists need these keys to
 * be unique.
 */
package com.quaviro.toolbox.ui.screens.bead

import com.quaviro.toolbox.data.bead.SavedBeadPaper

internal class BeadPatternItemKey(
    private val key: (SavedBeadPaper) -> String,
    private val items: List<SavedBeadPaper>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
