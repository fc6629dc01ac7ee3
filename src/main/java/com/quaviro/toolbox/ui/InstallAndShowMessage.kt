/*
 * Runs a plugin install off the calling thread, then turns the Result into a success or failure
 * text written into a Compose state.
 */
package com.quaviro.toolbox.ui

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.MutableState

import com.quaviro.toolbox.plugin.InstallOutcome

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 安装插件并把结果（成功/失败）写入插件页的提示状态。 */
internal suspend fun installAndShowMessage(context: Context, uri: Uri, pluginMessage: MutableState<String>) {
    // The install runs on Dispatchers.IO and resumes on the caller's dispatcher.
    val result = withContext(Dispatchers.IO) { installFromUriResult(context, uri) }
    // Any success outcome other than Installed, or one with a null message, shows the default
    // success text.
    val msg = result.fold(
        onSuccess = { (it as? InstallOutcome.Installed)?.message ?: "已安装" },
        onFailure = { "安装失败：${it.message}" },
    )
    pluginMessage.value = msg
}
