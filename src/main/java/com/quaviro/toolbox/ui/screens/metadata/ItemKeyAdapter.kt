/*
 * Lifts a per-item key function to indices.
 */
package com.quaviro.toolbox.ui.screens.metadata

// Maps an item index to the key of the item at that index.
class ItemKeyAdapter(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * An out-of-range index throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
