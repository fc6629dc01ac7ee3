/*
 * Maps a list index to the key computed from the item at that index.
 */
package com.quaviro.toolbox.ui.screens

private class ItemsKeyAt(
    private val key: Function1<Any?, Any>,
    private val items: List<Any?>,
) : Function1<Any?, Any?> {
  override fun invoke(index: Any?): Any? {
    return this.key(this.items[(index as Number).toInt()])
  }
}
