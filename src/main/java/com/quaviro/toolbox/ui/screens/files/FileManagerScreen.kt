package com.quaviro.toolbox.ui.screens.files

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Description
import androidx.compose.material.icons.rounded.Folder
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.ui.screens.ToolTopBar
import com.quaviro.toolbox.data.AppPaths
import com.quaviro.toolbox.data.files.FileOps
import com.quaviro.toolbox.data.files.FsItem
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.data.trNow
import com.quaviro.toolbox.ui.components.ActionPill
import com.quaviro.toolbox.ui.components.StackedRows
import com.quaviro.toolbox.ui.components.TonalIcon
import com.quaviro.toolbox.ui.components.themedCardTint
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 文件管理：浏览工具箱目录，进入 / 返回上级，新建文件夹，打开、重命名、删除与分享。 */
@Composable
fun FileManagerScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val root = remember { AppPaths.root.also { it.mkdirs() } }
    var dir by remember { mutableStateOf(root) }
    var items by remember { mutableStateOf<List<FsItem>>(emptyList()) }
    var round by remember { mutableIntStateOf(0) }
    var message by remember { mutableStateOf<String?>(null) }
    // 对话框：重命名 / 删除确认 / 新建文件夹（target 为 null）
    var renaming by remember { mutableStateOf<FsItem?>(null) }
    var deleting by remember { mutableStateOf<FsItem?>(null) }
    var creating by remember { mutableStateOf(false) }
    val atRoot = dir == root
    val up = { dir = dir.parentFile ?: root; message = null }
    BackHandler { if (atRoot) onBack() else up() }

    LaunchedEffect(dir, round) { items = withContext(Dispatchers.IO) { FileOps.list(dir) } }

    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.surface, contentColor = MaterialTheme.colorScheme.onSurface) {
        Column(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()) {
            ToolTopBar(tr("文件管理"), dir.absolutePath.removePrefix(root.parent ?: "").trimStart('/'), onBack, subtitleMaxLines = 1)
            Row(Modifier.padding(horizontal = 16.dp, vertical = 6.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                if (!atRoot) ActionPill(tr("返回上级"), { up() })
                ActionPill(tr("新建文件夹"), { creating = true })
            }
            message?.let { Text(it, Modifier.padding(horizontal = 20.dp), fontSize = 12.sp, color = MaterialTheme.colorScheme.primary) }
            Column(Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = 16.dp)) {
                Spacer(Modifier.height(6.dp))
                if (items.isEmpty()) Text(tr("空文件夹"), Modifier.padding(vertical = 24.dp).align(Alignment.CenterHorizontally),
                    color = MaterialTheme.colorScheme.onSurfaceVariant)
                StackedRows(items.size) { index, shape ->
                    val item = items[index]
                    Surface(Modifier.fillMaxWidth(), shape = shape, color = themedCardTint()) {
                        Column(Modifier.clickable {
                            if (item.isDir) { dir = item.file; message = null }
                            else if (!FileOps.open(context, item.file)) message = trNow("打开失败")
                        }.padding(horizontal = 14.dp, vertical = 10.dp)) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                TonalIcon(if (item.isDir) Icons.Rounded.Folder else Icons.Rounded.Description, 36.dp, 20.dp)
                                Spacer(Modifier.width(10.dp))
                                Column(Modifier.weight(1f)) {
                                    Text(item.name, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                                    Text("${FileOps.formatSize(item.size)} · ${FileOps.formatTime(item.modified)}", fontSize = 11.sp,
                                        color = MaterialTheme.colorScheme.onSurfaceVariant)
                                }
                            }
                            Spacer(Modifier.height(6.dp))
                            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                                ActionPill(tr("重命名"), { renaming = item })
                                ActionPill(tr("删除"), { deleting = item })
                                if (!item.isDir) ActionPill(tr("分享"), {
                                    if (!FileOps.share(context, item.file)) message = trNow("分享失败")
                                })
                            }
                        }
                    }
                }
                Spacer(Modifier.height(18.dp))
            }
        }
    }

    renaming?.let { item ->
        NameDialog(tr("重命名"), item.name, onDismiss = { renaming = null }) { name ->
            renaming = null
            message = if (FileOps.rename(item.file, name)) trNow("已重命名") else trNow("重命名失败，名称已存在")
            round++
        }
    }
    if (creating) {
        NameDialog(tr("新建文件夹"), "", onDismiss = { creating = false }) { name ->
            creating = false
            message = if (FileOps.newFolder(dir, name) != null) trNow("已创建") else trNow("创建失败，名称已存在")
            round++
        }
    }
    deleting?.let { item ->
        AlertDialog(
            onDismissRequest = { deleting = null },
            title = { Text(tr("确认删除")) },
            text = { Text("${tr("确定删除")}「${item.name}」？") },
            confirmButton = {
                TextButton(onClick = {
                    deleting = null
                    message = if (FileOps.delete(item.file)) trNow("已删除") else trNow("删除失败")
                    round++
                }) { Text(tr("删除")) }
            },
            dismissButton = { TextButton(onClick = { deleting = null }) { Text(tr("取消")) } },
        )
    }
}

/** 输入名称的对话框；空名称不可确认。 */
@Composable
private fun NameDialog(title: String, initial: String, onDismiss: () -> Unit, onConfirm: (String) -> Unit) {
    var name by remember { mutableStateOf(initial) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = { OutlinedTextField(name, { name = it }, singleLine = true, label = { Text(tr("名称")) }) },
        confirmButton = { TextButton(onClick = { onConfirm(name.trim()) }, enabled = name.isNotBlank()) { Text(tr("确定")) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(tr("取消")) } },
    )
}
