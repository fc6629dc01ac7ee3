/*
 * Gathers the plugins bundled with the app into one fixed list.
 */
package com.quaviro.toolbox.plugin

import com.quaviro.toolbox.plugin.api.ToolboxPlugin

/**
 * 内置插件包。
 */
object BuiltInPlugins {
    val all: List<ToolboxPlugin> =
        listOf(
            DemoPlugin
        )
}
