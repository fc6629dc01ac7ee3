/*
 * Maps a list index to the content type of the item at that index.
 */
package com.quaviro.toolbox.ui.screens

private class ItemsContentTypeAt(
    private val contentType: Function1<Any?, Any>,
    private val items: List<Any?>,
) : Function1<Any?, Any?> {
  override fun invoke(index: Any?): Any? {
    return this.contentType(this.items[(index as Number).toInt()])
  }
}
