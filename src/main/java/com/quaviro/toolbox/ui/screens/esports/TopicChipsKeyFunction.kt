/*
 * Maps a list index to a key by applying the receiver-style key lambda to items[index].
 */
package com.quaviro.toolbox.ui.screens.esports

internal class TopicChipsKeyFunction(
        val key: Any.() -> Any,
        val items: List<Any>
    ) : Function1<Int, Any> {
        override fun invoke(index: Int): Any {
            return key.invoke(items.get(index))
        }
    }
