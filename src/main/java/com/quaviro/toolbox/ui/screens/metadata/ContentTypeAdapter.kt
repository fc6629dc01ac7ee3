/*
 * Lifts a per-item content-type function to indices over the list it holds.
 */
package com.quaviro.toolbox.ui.screens.metadata

// Maps an item index to the content type of the item at that index.
class ContentTypeAdapter(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Out-of-range index throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
