/*
 * Declares a bundled plugin with a name given in Chinese and English, a fixed version and the
 * current plugin API version, and exposes only WordCountTool as its tool.
 */
package com.quaviro.toolbox.plugin

import com.quaviro.toolbox.plugin.api.LocalizedText
import com.quaviro.toolbox.plugin.api.PLUGIN_API_VERSION
import com.quaviro.toolbox.plugin.api.PluginTool
import com.quaviro.toolbox.plugin.api.ToolboxPlugin

/**
 * 内置示例插件。
 */
internal object DemoPlugin : ToolboxPlugin {
    override val id = "com.quaviro.toolbox.builtin.demo"
    override val name = LocalizedText.of("示例插件", "Sample plugin")
    override val version = "1.0.0"
    override val apiVersion = PLUGIN_API_VERSION
    /**
     * Builds a new one-element list on each call.
     */
    override fun tools(): List<PluginTool> = listOf(WordCountTool)
}
