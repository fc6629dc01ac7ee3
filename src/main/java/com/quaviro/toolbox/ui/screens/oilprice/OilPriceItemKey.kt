/*
 * Turns a list index into its item's key through the given key function.
 */
package com.quaviro.toolbox.ui.screens.oilprice

class OilPriceItemKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
