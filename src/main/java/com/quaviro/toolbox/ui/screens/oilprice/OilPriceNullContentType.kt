/*
 * A content-type function that returns null for any item, whatever its value.
 */
package com.quaviro.toolbox.ui.screens.oilprice

object OilPriceNullContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
