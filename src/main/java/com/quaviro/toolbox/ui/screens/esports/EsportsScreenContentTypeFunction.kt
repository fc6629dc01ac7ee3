/*
 * Turns an item-level content-type lambda into an index-based one by applying it to items[index];
 * an out-of-range index throws.
 */
package com.quaviro.toolbox.ui.screens.esports

internal class EsportsScreenContentTypeFunction(
                val contentType: (Any) -> Any?,
                val items: List<Any>
            ) : (Int) -> Any? {
                override fun invoke(index: Int): Any? {
                    return contentType.invoke(items[index])
                }
            }
