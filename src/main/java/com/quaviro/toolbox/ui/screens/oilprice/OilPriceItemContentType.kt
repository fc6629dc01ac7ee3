/*
 * Adapts an item-based content-type function to the index-based form lazy lists take.
 */
package com.quaviro.toolbox.ui.screens.oilprice

class OilPriceItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
