/*
 * Singleton function object; one shared stateless instance serves every caller.
 */
package com.quaviro.toolbox.ui.screens.metadata

// Default per-item function: yields null for every item.
object ItemNullContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
