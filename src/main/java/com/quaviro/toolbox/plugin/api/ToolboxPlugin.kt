package com.quaviro.toolbox.plugin.api

/**
 * apiVersion, id, name, version and tools() have no defaults, so every plugin must supply them;
 * the other members are optional.
 */
interface ToolboxPlugin {
    val apiVersion: Int
    val id: String
    val name: LocalizedText
    /** Display author; defaults to a localized "Unknown author". */
    val author: LocalizedText get() = LocalizedText.of("未知作者", "Unknown author")
    val version: String
    /** Optional author homepage URL (blank = none). */
    val homepage: String get() = ""
    /** Optional author contact (blank = none). */
    val contact: String get() = ""
    /** Optional icon asset path. */
    val iconAsset: String? get() = null
    /** Optional PNG icon bytes. */
    val iconPng: ByteArray? get() = null
    fun tools(): List<PluginTool>
}
