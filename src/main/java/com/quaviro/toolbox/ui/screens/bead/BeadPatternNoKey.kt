package com.quaviro.toolbox.ui.screens.bead

internal object BeadPatternNoKey : (Any?) -> Any? {
    /**
     * Always returns null, whatever item it is given.
     */
    override fun invoke(item: Any?): Void? = null
}
