/*
 * Click handler that stores the clicked plugin and tool in shared detail state.
 */
package com.quaviro.toolbox.ui.screens

import androidx.compose.runtime.MutableState
import com.quaviro.toolbox.plugin.InstalledPlugin
import com.quaviro.toolbox.plugin.api.PluginTool

internal class PluginDetailClick(
    private val entry: InstalledPlugin,
    private val tool: PluginTool,
    private val detail: MutableState<Pair<InstalledPlugin, PluginTool>?>,
) : Function0<Unit> {
    override fun invoke() {
        // Assigning the pair replaces any earlier selection and lets Compose readers of detail
        // update.
        detail.value = entry to tool
    }
}
