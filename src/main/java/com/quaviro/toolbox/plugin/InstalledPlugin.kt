/*
 * Pairs a loaded plugin with its package file, size and install time, and a null file marks the
 * plugin as built-in.
 */
package com.quaviro.toolbox.plugin

import com.quaviro.toolbox.plugin.api.ToolboxPlugin
import java.io.File

/** 已安装插件条目。 */
data class InstalledPlugin(
    val plugin: ToolboxPlugin,
    val file: File?,          // null 表示内置插件
    val sizeBytes: Long,
    val installTime: Long,
) {
    val isBuiltIn: Boolean get() = file == null
    val fileName: String get() = file?.name ?: "内置"
}
