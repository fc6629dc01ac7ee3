/*
 * Shared constants: plugin file extension, metadata key names, host id, API version.
 */
package com.quaviro.toolbox.plugin.api

const val PLUGIN_FILE_EXT = "hd"

const val META_PLUGIN_CLASS = "quaviro.plugin.class"

const val META_PLUGIN_HOST = "quaviro.plugin.host"

const val PLUGIN_API_VERSION = 7

const val PLUGIN_HOST_ID = "com.quaviro.toolbox"
