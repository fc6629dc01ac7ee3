/*
 * PluginTool that returns its UI as a UiNode tree and receives action callbacks.
 */
package com.quaviro.toolbox.plugin.api

interface DeclarativeTool : PluginTool {

    fun render(ctx: PluginContext): UiNode

    fun onAction(ctx: PluginContext, actionId: String, value: String)
}
