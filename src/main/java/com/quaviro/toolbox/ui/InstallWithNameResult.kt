package com.quaviro.toolbox.ui

import android.content.Context
import android.net.Uri

import com.quaviro.toolbox.plugin.InstallOutcome
import com.quaviro.toolbox.plugin.PluginManager

/** Installs the plugin at [uri] under the given [name]. */
internal fun installWithNameResult(context: Context, uri: Uri, name: String): Result<InstallOutcome> =
    PluginManager.install(context, uri, name)
