/*
 * Holds at most one host callback for plugin media actions at a time. A later attach replaces the
 * earlier one, and dispatch does nothing while no callback is attached.
 */
package com.quaviro.toolbox.plugin

/**
 * 把插件的媒体动作转交给宿主当前注册的处理函数。
 *
 * 处理函数连同其持有者一起登记，detach 时只有持有者一致才会撤销。
 */
object PluginMediaBridge {
    // 当前的动作处理函数及其持有者。
    private var handler: ((String) -> Unit)? = null
    private var owner: Any? = null

    fun attach(ownerRef: Any, onAction: (String) -> Unit) {
        owner = ownerRef
        handler = onAction
    }

    /** 仅当仍是同一个持有者时才撤销，不误删新登记的处理函数。 */
    fun detach(ownerRef: Any) {
        // Uses identity rather than equals, so two distinct owners that compare equal cannot
        // detach each other.
        if (owner === ownerRef) {
            owner = null
            handler = null
        }
    }

    fun clear() {
        owner = null
        handler = null
    }

    /** 派发媒体动作；处理函数抛出的异常被吞掉。 */
    fun dispatch(actionId: String) {
        val current = handler ?: return
        runCatching { current(actionId) }
    }
}
