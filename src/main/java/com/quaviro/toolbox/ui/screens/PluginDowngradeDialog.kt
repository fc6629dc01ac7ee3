/*
 * Shows the confirm step for an InstallOutcome.Downgrade. The dialog keeps no state of its own, so
 * the caller decides when it appears and must hide it in both onConfirm and onCancel.
 */
package com.quaviro.toolbox.ui.screens

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.plugin.InstallOutcome

/**
 * 插件降级确认：所选文件比已安装的版本旧时询问是否仍要安装。
 * 点空白处关闭等同取消。
 */
@Composable
fun PluginDowngradeDialog(
    downgrade: InstallOutcome.Downgrade,
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
) {
    // The template uses numbered arguments, so a translation returned by tr can reorder the name,
    // installed version and picked version. String.format applies the default locale.
    AlertDialog(
        onDismissRequest = onCancel,
        title = { Text(tr("安装旧版本？")) },
        text = {
            // For example name "Notes", installed 2.0 and picked 1.5 give
            // "「Notes」已安装 v2.0，所选文件是较旧的 v1.5。仍要安装吗？".
            Text(
                String.format(
                    tr("「%1\$s」已安装 v%2\$s，所选文件是较旧的 v%3\$s。仍要安装吗？"),
                    downgrade.name, downgrade.installedVersion, downgrade.version,
                ),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 14.sp,
            )
        },
        confirmButton = {
            TextButton(onClick = onConfirm) { Text(tr("仍要安装")) }
        },
        dismissButton = {
            TextButton(onClick = onCancel) { Text(tr("取消")) }
        },
    )
}
