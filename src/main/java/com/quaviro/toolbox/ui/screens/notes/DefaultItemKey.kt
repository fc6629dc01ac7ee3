/*
 * A function object that returns null for every argument it receives.
 */
package com.quaviro.toolbox.ui.screens.notes

object DefaultItemKey : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? = null
}
