package com.quaviro.toolbox.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import com.quaviro.toolbox.data.CacheProbe
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.data.trNow
import com.quaviro.toolbox.ui.components.ActionPill
import com.quaviro.toolbox.ui.components.StackedRows
import com.quaviro.toolbox.ui.components.themedCardTint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** 缓存管理：列出各缓存目录的占用与文件数，可逐项清理，顶部显示总占用。 */
@Composable
fun CacheScreen(onBack: () -> Unit) {
    BackHandler(onBack = onBack)
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val entries = remember(context) { CacheProbe.entries(context) }
    // key → (字节数, 文件数)；null 表示还在统计。每次清理后 round 加一，重新统计。
    var stats by remember { mutableStateOf<Map<String, Pair<Long, Int>>?>(null) }
    var total by remember { mutableStateOf(0L) }
    var round by remember { mutableIntStateOf(0) }
    var message by remember { mutableStateOf<String?>(null) }

    LaunchedEffect(round) {
        withContext(Dispatchers.IO) {
            val counted = entries.associate { it.key to (it.size to it.fileCount) }
            total = CacheProbe.totalSize(context)
            stats = counted
        }
    }

    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.surface,
        contentColor = MaterialTheme.colorScheme.onSurface,
    ) {
        Column(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()) {
            ToolTopBar(tr("清理缓存"), tr("查看各缓存目录占用并清理"), onBack)
            Column(Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = 16.dp)) {
                Spacer(Modifier.height(6.dp))
                // 总占用
                Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(24.dp),
                    color = MaterialTheme.colorScheme.primaryContainer,
                    contentColor = MaterialTheme.colorScheme.onPrimaryContainer) {
                    Column(Modifier.padding(horizontal = 20.dp, vertical = 18.dp)) {
                        Text(tr("缓存总占用"), fontSize = 13.sp)
                        Spacer(Modifier.height(4.dp))
                        Text(if (stats == null) tr("统计中…") else CacheProbe.format(total),
                            fontSize = 30.sp, fontWeight = FontWeight.Bold)
                        message?.let {
                            Spacer(Modifier.height(6.dp))
                            Text(it, fontSize = 12.sp)
                        }
                    }
                }
                Spacer(Modifier.height(14.dp))
                StackedRows(entries.size) { index, shape ->
                    val entry = entries[index]
                    val stat = stats?.get(entry.key)
                    Surface(Modifier.fillMaxWidth(), shape = shape, color = themedCardTint()) {
                        Row(Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                            verticalAlignment = Alignment.CenterVertically) {
                            Column(Modifier.weight(1f)) {
                                Text(tr(entry.title), fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                                Spacer(Modifier.height(2.dp))
                                Text(tr(entry.subtitle), fontSize = 11.sp,
                                    color = MaterialTheme.colorScheme.onSurfaceVariant)
                                Spacer(Modifier.height(4.dp))
                                Text(
                                    if (stat == null) tr("统计中…")
                                    else "${CacheProbe.format(stat.first)} · ${stat.second} ${tr("个文件")}",
                                    fontSize = 12.sp, fontWeight = FontWeight.Medium,
                                    color = MaterialTheme.colorScheme.primary,
                                )
                            }
                            Spacer(Modifier.width(10.dp))
                            ActionPill(tr("清理"), {
                                scope.launch {
                                    val done = withContext(Dispatchers.IO) { CacheProbe.clear(entry.dir, entry.exclude) }
                                    // clear returns false only when the directory is missing or unreadable.
                                    message = if (done) "${trNow("已清理")}：${trNow(entry.title)}"
                                    else "${trNow(entry.title)}：${trNow("目录不存在，无需清理")}"
                                    round++
                                }
                            })
                        }
                    }
                }
                Spacer(Modifier.height(18.dp))
            }
        }
    }
}
