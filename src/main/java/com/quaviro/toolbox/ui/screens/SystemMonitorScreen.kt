package com.quaviro.toolbox.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.quaviro.toolbox.data.InfoRow
import com.quaviro.toolbox.data.MonitorProbe
import com.quaviro.toolbox.data.MonitorSnapshot
import com.quaviro.toolbox.data.tr
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private val MonitorPages = listOf("处理器", "内存", "电池")

/** The rows of one monitor page, from a snapshot. */
internal fun monitorRows(page: Int, s: MonitorSnapshot): List<InfoRow> = when (page) {
    0 -> listOf(InfoRow("SoC", s.soc), InfoRow("架构", s.arch), InfoRow("核心数", "${s.cores.size}"),
        InfoRow("CPU 温度", s.cpuTempC?.let { "%.1f ℃".format(it) } ?: "-")) +
        s.cores.map { InfoRow("CPU${it.index} · ${it.cluster}", "${MonitorProbe.mhz(it.curKhz)} / ${MonitorProbe.mhz(it.maxKhz)} · ${it.governor}") }
    1 -> listOf(InfoRow("内存总量", MonitorProbe.gb(s.memTotalBytes)), InfoRow("内存可用", MonitorProbe.gb(s.memAvailBytes)),
        InfoRow("内存已用", MonitorProbe.gb(s.memTotalBytes - s.memAvailBytes)),
        InfoRow("存储总量", MonitorProbe.gb(s.storageTotal)), InfoRow("存储可用", MonitorProbe.gb(s.storageFree)))
    else -> listOf(InfoRow("电量", "${s.batteryPct}%"), InfoRow("状态", if (s.charging) "充电中" else "未充电"),
        InfoRow("电流", "${s.currentMa} mA"), InfoRow("电压", "${s.voltageMv} mV"), InfoRow("温度", "%.1f ℃".format(s.tempC)),
        InfoRow("健康", s.health), InfoRow("技术", s.technology),
        InfoRow("设计容量", if (s.designMah > 0) "${s.designMah} mAh" else "-"),
        InfoRow("循环次数", if (s.cycleCount >= 0) "${s.cycleCount}" else "-"))
}

/** 系统监控：处理器、内存、电池三页，打开期间每秒刷新。 */
@Composable
fun SystemMonitorScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val pager = rememberPagerState { MonitorPages.size }
    var snapshot by remember { mutableStateOf<MonitorSnapshot?>(null) }
    LaunchedEffect(Unit) {
        while (true) {
            snapshot = withContext(Dispatchers.IO) { MonitorProbe.snapshot(context) }
            delay(1000)
        }
    }
    DeviceToolPage(tr("系统监视器"), tr("CPU/内存/电池实时监控"), onBack) {
        Row(Modifier.padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            MonitorPages.forEachIndexed { i, title ->
                FilterChip(selected = pager.currentPage == i, onClick = { scope.launch { scrollToPage(pager, i) } }, label = { Text(tr(title)) })
            }
        }
        val s = snapshot
        HorizontalPager(pager, Modifier.fillMaxSize()) { page ->
            Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
                if (s == null) Text(tr("读取中…"), color = MaterialTheme.colorScheme.onSurfaceVariant)
                else InfoRowsCard(MonitorPages[page], monitorRows(page, s))
            }
        }
    }
}
