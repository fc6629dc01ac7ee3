package com.quaviro.toolbox.ui.screens

import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.AppRow
import com.quaviro.toolbox.data.AppSizeDescendingComparator
import com.quaviro.toolbox.data.DeviceInfoProbe
import com.quaviro.toolbox.data.InfoRow
import com.quaviro.toolbox.data.MonitorProbe
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.ui.components.themedCardTint
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The apps a person sees: system apps only when asked for, [query] in the name or package, in [sort] order. */
internal fun arrangeApps(apps: List<AppRow>, query: String, showSystem: Boolean, sort: AppSort): List<AppRow> {
    val q = query.trim()
    val shown = apps.filter { (showSystem || !it.system) && (q.isEmpty() || it.label.contains(q, true) || it.pkg.contains(q, true)) }
    return when (sort) {
        AppSort.DEFAULT -> shown
        AppSort.NAME -> shown.sortedBy { it.label.lowercase() }
        AppSort.SIZE -> shown.sortedWith(AppSizeDescendingComparator<AppRow>())
        AppSort.UPDATED -> shown.sortedByDescending { it.updatedAt }
    }
}

/** 应用管理：已安装应用的搜索、排序与详情，可提取或分享安装包。 */
@Composable
fun AppManagerScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val apps by produceState<List<AppRow>?>(null) { value = withContext(Dispatchers.IO) { DeviceInfoProbe.apps(context) } }
    var query by remember { mutableStateOf("") }
    var sort by remember { mutableStateOf(AppSort.DEFAULT) }
    var showSystem by remember { mutableStateOf(false) }
    val selected = remember { mutableStateOf<AppRow?>(null) }
    val toast = remember { mutableStateOf<String?>(null) }
    LaunchedEffect(toast.value) {
        toast.value?.let { Toast.makeText(context, it, Toast.LENGTH_LONG).show(); toast.value = null }
    }

    DeviceToolPage(tr("应用管理"), tr("已安装应用管理"), onBack) {
        OutlinedTextField(query, { query = it }, Modifier.fillMaxWidth().padding(horizontal = 16.dp), singleLine = true,
            placeholder = { Text(tr("搜索应用名或包名")) })
        Row(Modifier.padding(horizontal = 16.dp, vertical = 6.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            AppSort.entries.forEach { s -> FilterChip(sort == s, { sort = s }, label = { Text(tr(s.label)) }) }
            FilterChip(showSystem, { showSystem = !showSystem }, label = { Text(tr("系统")) })
        }
        val list = apps
        if (list == null) {
            Text(tr("读取中…"), Modifier.padding(16.dp), color = MaterialTheme.colorScheme.onSurfaceVariant)
            return@DeviceToolPage
        }
        val shown = arrangeApps(list, query, showSystem, sort)
        Text(tr("共 %d 个应用").format(shown.size), Modifier.padding(horizontal = 20.dp), fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            items(shown, key = { it.pkg }) { app ->
                val icon by produceState<ImageBitmap?>(null, app.pkg) { loadAppListIcon(context, app) }
                Surface(onClick = selectAppAction(app, selected), modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp), color = themedCardTint()) {
                    Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                        AppIcon(icon, 40)
                        Spacer(Modifier.width(12.dp))
                        Column(Modifier.weight(1f)) {
                            Text(app.label, fontSize = 15.sp, fontWeight = FontWeight.Medium, maxLines = 1, overflow = TextOverflow.Ellipsis)
                            Text("${app.pkg} · ${app.version}", fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 1, overflow = TextOverflow.Ellipsis)
                        }
                        Text(MonitorProbe.gb(app.sizeBytes), fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                    }
                }
            }
        }
    }

    val sel = selected.value ?: return
    val icon by produceState<ImageBitmap?>(null, sel.pkg) { loadSelectedIcon(context, sel) }
    val saved = tr("已保存到")
    val fail = tr("提取失败")
    val noPerm = tr("需要所有文件访问权限，请授权后重试")
    AlertDialog(
        onDismissRequest = { selected.value = null },
        icon = { AppIcon(icon, 48) },
        title = { Text(sel.label) },
        text = {
            Column {
                listOf(
                    InfoRow("包名", sel.pkg), InfoRow("版本", sel.version), InfoRow("大小", MonitorProbe.gb(sel.sizeBytes)),
                    InfoRow("更新时间", SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(sel.updatedAt))),
                    InfoRow("类型", if (sel.system) "系统应用" else "用户应用"),
                ).forEach { InfoRowLine(it) }
            }
        },
        confirmButton = { TextButton(onClick = { scope.launch { saveApk(context, saved, fail, noPerm, sel, toast) } }) { Text(tr("提取安装包")) } },
        dismissButton = { TextButton(onClick = { scope.launch { shareApk(context, sel) } }) { Text(tr("分享")) } },
    )
}

@Composable
private fun AppIcon(icon: ImageBitmap?, sizeDp: Int) {
    Box(Modifier.size(sizeDp.dp)) { icon?.let { Image(it, contentDescription = null, modifier = Modifier.size(sizeDp.dp)) } }
}
