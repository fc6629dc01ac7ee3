/*
 * Click handler that opens a tool by its prefixed id, e.g. id "x" becomes "plugin:x".
 */
package com.quaviro.toolbox.ui.screens

import com.quaviro.toolbox.plugin.api.PluginTool

internal class OpenPluginToolClick(
    private val onOpenPluginTool: (String) -> Unit,
    private val tool: PluginTool,
) : Function0<Unit> {
    override fun invoke() {
        onOpenPluginTool("plugin:" + tool.id)
    }
}
