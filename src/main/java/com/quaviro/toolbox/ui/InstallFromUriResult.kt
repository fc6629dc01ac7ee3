package com.quaviro.toolbox.ui

import android.content.Context
import android.net.Uri

import com.quaviro.toolbox.plugin.InstallOutcome
import com.quaviro.toolbox.plugin.PluginManager

/** 从 uri 安装插件，名称取自 [PluginManager.displayName]。 */
internal fun installFromUriResult(context: Context, uri: Uri): Result<InstallOutcome> =
    PluginManager.install(context, uri, PluginManager.displayName(context, uri), true)
