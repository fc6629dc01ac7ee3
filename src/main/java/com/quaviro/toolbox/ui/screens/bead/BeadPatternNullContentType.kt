/*
 * Gives every item a null content type, so all items share one type.
 */
package com.quaviro.toolbox.ui.screens.bead

internal object BeadPatternNullContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Void? = null
}
