/*
 * Turns an item-level key lambda into an index-based one by applying it to items[index].
 */
package com.quaviro.toolbox.ui.screens.esports

internal class EsportsScreenKeyFunction(
                val key: (Any) -> Any,
                val items: List<Any>
            ) : (Int) -> Any {
                override fun invoke(index: Int): Any {
                    return key.invoke(items[index])
                }
            }
