/*
 * Lists every tool returned by PluginManager.tools() as a tappable row with a detail button. The
 * screen also installs files chosen in the system document picker, confirms downgrades and
 * uninstalls plugins. An integer revision is the only link from these actions back to the list.
 * Each action increments it, and because revision is a key of the remember around tools(), the
 * list is then read again. pageMessage, pendingDowngrade and detail are local state. Each shows
 * its card or dialog while non-empty or non-null, and dismissing one clears it.
 */
package com.quaviro.toolbox.ui.screens

import android.net.Uri
import android.text.format.Formatter
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Info
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.AppSettings
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.plugin.InstallOutcome
import com.quaviro.toolbox.plugin.InstalledPlugin
import com.quaviro.toolbox.plugin.PluginManager
import com.quaviro.toolbox.plugin.api.PluginTool
import com.quaviro.toolbox.ui.components.ActionPill
import com.quaviro.toolbox.ui.components.GroupLabel
import com.quaviro.toolbox.ui.components.StackedRows
import com.quaviro.toolbox.ui.components.themedCardTint
import com.quaviro.toolbox.ui.installAndShowMessage
import com.quaviro.toolbox.ui.installWithNameResult
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 插件页：列出内置与已安装插件的全部工具，点行打开工具，点行尾图标看详情；
 * 右上角从系统文件选择器挑 .hd 文件安装，遇到降级先弹确认。
 *
 * [installMessage] 是主界面传来的安装结果（外部打开 .hd 文件时），与本页自己的结果共用一张提示卡。
 */
@Composable
fun PluginsScreen(
    onOpenPlugin: (String) -> Unit,
    installMessage: String? = null,
    onDismissMessage: () -> Unit = {},
) {
    val context = LocalContext.current
    val strings = AppSettings.strings
    val langTag = AppSettings.lang.tag
    // The scope belongs to this composition, so coroutines started by the picker or the downgrade
    // dialog are cancelled when the page leaves.
    val scope = rememberCoroutineScope()

    // PluginManager keeps a plain list, so the page re-reads it after each install or uninstall.
    var revision by remember { mutableIntStateOf(0) }
    // The list is also keyed on installMessage, so a plugin installed outside this page appears
    // once its message arrives.
    val tools = remember(revision, installMessage) { PluginManager.tools() }

    // 本页安装/卸载的结果；空串表示没有。
    val pageMessage = remember { mutableStateOf("") }
    // An empty string means no message, so installMessage shows only while the page has no message
    // of its own.
    val message = pageMessage.value.ifEmpty { installMessage.orEmpty() }
    // The Uri is kept with the outcome so that confirming reinstalls from the same file.
    var pendingDowngrade by remember { mutableStateOf<Pair<Uri, InstallOutcome.Downgrade>?>(null) }
    // The state object itself is passed to PluginDetailClick.
    val detail = remember { mutableStateOf<Pair<InstalledPlugin, PluginTool>?>(null) }

    val picker = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        // A cancelled picker gives null and changes nothing.
        if (uri == null) return@rememberLauncherForActivityResult
        // The coroutine runs on the scope's main-thread dispatcher, so displayName is called
        // there. Only the install itself is moved to Dispatchers.IO by withContext.
        scope.launch {
            // Falls back to the Uri's last path segment; a name that is not .hd fails with the
            // manager's own message.
            val name = PluginManager.displayName(context, uri) ?: uri.lastPathSegment.orEmpty()
            val result = withContext(Dispatchers.IO) { installWithNameResult(context, uri, name) }
            // A Downgrade result only stores the Uri with it for the confirm dialog. Because the
            // when is a statement, any other outcome type leaves the message unchanged. A failure
            // message includes e.message, which may be null.
            result.onSuccess { outcome ->
                when (outcome) {
                    is InstallOutcome.Installed -> pageMessage.value = outcome.message
                    is InstallOutcome.Downgrade -> pendingDowngrade = uri to outcome
                }
            }.onFailure { e -> pageMessage.value = "安装失败：${e.message}" }
            // The counter goes up after a success, a downgrade and a failure alike, so the list is
            // read again even when nothing was installed.
            revision++
        }
    }

    // Both buttons clear pendingDowngrade first, so the dialog disappears on the next composition
    // whatever the install does.
    pendingDowngrade?.let { (uri, downgrade) ->
        PluginDowngradeDialog(
            downgrade = downgrade,
            onConfirm = {
                pendingDowngrade = null
                scope.launch {
                    // This install allows the older version, so it cannot ask again.
                    installAndShowMessage(context, uri, pageMessage)
                    // This follows installAndShowMessage in the same coroutine, so the list is
                    // read again only after that call returns.
                    revision++
                }
            },
            onCancel = {
                pendingDowngrade = null
                pageMessage.value = "已取消降级安装"
            },
        )
    }

    // Every button clears detail first. Open then calls the handler returned by
    // OpenPluginToolClick, the same kind the row uses. Uninstall runs synchronously on the main
    // thread, and its Boolean result chooses between the success and failure message.
    detail.value?.let { (entry, tool) ->
        PluginDetailDialog(
            entry = entry,
            tool = tool,
            langTag = langTag,
            onOpen = { detail.value = null; OpenPluginToolClick(onOpenPlugin, tool)() },
            onUninstall = {
                detail.value = null
                val name = entry.plugin.name.of(langTag)
                pageMessage.value = if (PluginManager.uninstall(context, entry)) "已卸载插件「$name」" else "卸载失败：「$name」"
                revision++
            },
            onDismiss = { detail.value = null },
        )
    }

    // All tool rows sit inside one item, so StackedRows composes them at once rather than lazily.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 28.dp),
    ) {
        item {
            Row(
                Modifier.fillMaxWidth().padding(start = 4.dp, top = 16.dp, bottom = 14.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(Modifier.weight(1f)) {
                    Text(strings.plugins, fontSize = 26.sp, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.height(2.dp))
                    Text(strings.pluginsHint, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
                }
                Spacer(Modifier.width(12.dp))
                // .hd has no registered MIME type, so every file is offered.
                ActionPill(text = tr("安装插件"), onClick = { picker.launch(arrayOf("*/*")) }, primary = true)
            }
        }

        // The card shows only while the combined message is non-empty. Dismissing it clears the
        // page message and calls onDismissMessage so the caller can drop installMessage.
        if (message.isNotEmpty()) {
            item {
                MessageCard(
                    text = message,
                    onDismiss = { pageMessage.value = ""; onDismissMessage() },
                )
                Spacer(Modifier.height(14.dp))
            }
        }

        item {
            // The number shown counts entries in tools, not distinct plugins.
            GroupLabel(strings.pluginInstalled + " · " + tools.size)
            // StackedRows supplies each row's shape, and each row indexes into the same tools list
            // that gave the count.
            StackedRows(count = tools.size) { index, shape ->
                val (entry, tool) = tools[index]
                // Tapping the row opens the tool. Only the trailing button opens the detail
                // dialog.
                Surface(
                    onClick = OpenPluginToolClick(onOpenPlugin, tool),
                    modifier = Modifier.fillMaxWidth(),
                    shape = shape,
                    color = themedCardTint(),
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The row content takes all the width except the info button's share.
                        Box(Modifier.weight(1f)) { PluginRowContent(entry, tool, context, langTag) }
                        IconButton(
                            onClick = PluginDetailClick(entry, tool, detail),
                            modifier = Modifier.padding(end = 6.dp),
                        ) {
                            Icon(
                                Icons.Rounded.Info, tr("详情"), modifier = Modifier.size(20.dp),
                                tint = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                        }
                    }
                }
            }
        }
    }
}

/** 安装/卸载结果提示卡，右侧关闭。 */
@Composable
private fun MessageCard(text: String, onDismiss: () -> Unit) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = MaterialTheme.shapes.large,
        color = MaterialTheme.colorScheme.primaryContainer,
        contentColor = MaterialTheme.colorScheme.onPrimaryContainer,
    ) {
        Row(Modifier.padding(start = 16.dp, top = 4.dp, bottom = 4.dp, end = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(text, modifier = Modifier.weight(1f), fontSize = 13.sp)
            IconButton(onClick = onDismiss) { Icon(Icons.Rounded.Close, tr("关闭"), modifier = Modifier.size(18.dp)) }
        }
    }
}

/**
 * 插件工具详情：插件与工具的标识、作者、版本、来源。内置插件没有包文件，不能卸载。
 */
@Composable
private fun PluginDetailDialog(
    entry: InstalledPlugin,
    tool: PluginTool,
    langTag: String,
    onOpen: () -> Unit,
    onUninstall: () -> Unit,
    onDismiss: () -> Unit,
) {
    val context = LocalContext.current
    val plugin = entry.plugin
    // Optional fields are left out when blank, so a built-in plugin shows no size or install time.
    val rows = buildList {
        // Name, author, version, both ids and the file row always appear. A built-in plugin shows
        // 内置 instead of a file name.
        add(tr("插件") to plugin.name.of(langTag))
        add(tr("作者") to plugin.author.of(langTag))
        add(tr("版本") to "v" + plugin.version)
        add(tr("插件 ID") to plugin.id)
        add(tr("工具 ID") to tool.id)
        add(tr("文件") to if (entry.isBuiltIn) tr("内置") else entry.fileName)
        // formatShortFileSize turns the byte count into a short, locale-aware size, for example
        // about 1.2 MB for 1 200 000 bytes.
        if (!entry.isBuiltIn) add(tr("大小") to Formatter.formatShortFileSize(context, entry.sizeBytes))
        // A value of zero or less leaves the row out. Otherwise the millisecond timestamp is shown
        // as yyyy-MM-dd HH:mm in the default locale and time zone.
        if (entry.installTime > 0L) {
            add(tr("安装时间") to SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(entry.installTime)))
        }
        if (plugin.homepage.isNotBlank()) add(tr("主页") to plugin.homepage)
        if (plugin.contact.isNotBlank()) add(tr("联系方式") to plugin.contact)
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(tool.title.of(langTag)) },
        text = {
            Column {
                Text(tool.description.of(langTag), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
                Spacer(Modifier.height(12.dp))
                rows.forEach { (label, value) ->
                    Row(Modifier.fillMaxWidth().padding(vertical = 3.dp)) {
                        Text(label, modifier = Modifier.width(72.dp), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
                        Text(value, modifier = Modifier.weight(1f), fontSize = 13.sp)
                    }
                }
            }
        },
        confirmButton = {
            TextButton(onClick = onOpen) { Text(tr("打开")) }
        },
        dismissButton = {
            Row {
                // Uninstall is offered only for plugins that are not built in, so onUninstall can
                // only fire for an installed package.
                if (!entry.isBuiltIn) {
                    TextButton(onClick = onUninstall) { Text(tr("卸载"), color = MaterialTheme.colorScheme.error) }
                }
                TextButton(onClick = onDismiss) { Text(tr("关闭")) }
            }
        },
    )
}
