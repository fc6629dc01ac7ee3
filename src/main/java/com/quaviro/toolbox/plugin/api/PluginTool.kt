/*
 * Identity and display fields for every tool; iconAsset and iconPng default null.
 */
package com.quaviro.toolbox.plugin.api

interface PluginTool {

    val id: String

    val title: LocalizedText

    val description: LocalizedText

    val icon: String

    val iconAsset: String?
        get() = null

    val iconPng: ByteArray?
        get() = null
}
