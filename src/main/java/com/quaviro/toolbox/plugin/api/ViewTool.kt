package com.quaviro.toolbox.plugin.api

import android.view.View

/**
 * Dynamic-view tools implemented by plugins.
 */
interface ViewTool : PluginTool {
    /** Whether the view is shown full-screen. */
    val fullscreen: Boolean get() = false
    /** Called when the plugin screen resumes; defaults to no-op. */
    fun onResume(ctx: PluginContext) {}
    /** Called when the plugin screen pauses; defaults to no-op. */
    fun onPause(ctx: PluginContext) {}
    /** Back press hook. Return true when the event was consumed. */
    fun onBackPressed(ctx: PluginContext): Boolean = false
    /** Media action forwarded to the plugin. */
    fun onMediaAction(ctx: PluginContext, actionId: String) {}
    /** Optional cleanup hook when this view instance is removed. */
    fun onDestroy(ctx: PluginContext) {}
    /**
     * The only member without a default: every other hook does nothing unless overridden, and back
     * presses report not consumed.
     */
    fun createView(ctx: PluginContext): View
}
