/*
 * Maps an index to the key of that item, and an out-of-range index throws.
 */
package com.quaviro.toolbox.ui.screens.notes

class ItemKeyAt(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
