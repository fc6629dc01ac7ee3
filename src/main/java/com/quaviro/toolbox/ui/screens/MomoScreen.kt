/*
 * Runs the device-environment probe once off the main thread and shows its verdict. While the
 * result is null the screen shows only a waiting line. It then draws a banner colored by whether
 * the result is clean, a card of suspicious items when there are any, and a card of system
 * information.
 */
package com.quaviro.toolbox.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.DeviceInfoProbe
import com.quaviro.toolbox.data.InfoRow
import com.quaviro.toolbox.data.MomoResult
import com.quaviro.toolbox.data.tr
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 环境检测：Root、Hook 框架、模拟器痕迹与风险设置，干净或逐条列出发现。 */
@Composable
fun MomoScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    // produceState has no keys, so the probe runs once when the screen enters composition.
    // withContext moves DeviceInfoProbe.momo to the IO dispatcher so it does not block the UI
    // thread.
    val result by produceState<MomoResult?>(null) { value = withContext(Dispatchers.IO) { DeviceInfoProbe.momo(context) } }
    DeviceToolPage(tr("MOMO"), tr("仿 MOMO 环境检测"), onBack) {
        val r = result
        Column(Modifier.verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            if (r == null) {
                Text(tr("检测中…"), color = MaterialTheme.colorScheme.onSurfaceVariant)
                // Returning early from the Column content means nothing else is drawn until the
                // probe finishes.
                return@Column
            }
            val scheme = MaterialTheme.colorScheme
            Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(20.dp),
                color = if (r.clean) scheme.primaryContainer else scheme.errorContainer,
                contentColor = if (r.clean) scheme.onPrimaryContainer else scheme.onErrorContainer) {
                Column(Modifier.padding(16.dp)) {
                    Text(tr(if (r.clean) "环境正常" else "检测到异常环境"), fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    Text(tr(if (r.clean) "未发现 Root、Hook 框架或模拟器痕迹" else "以下痕迹表明设备已 Root、被 Hook 或为模拟器"), fontSize = 13.sp)
                    // Each detail string is passed through tr before it is displayed.
                    r.details.forEach { Text("· ${tr(it)}", fontSize = 13.sp, modifier = Modifier.padding(top = 4.dp)) }
                }
            }
            // Suspicious entries are plain strings, so each one is wrapped in an InfoRow with an
            // empty label.
            if (r.suspicious.isNotEmpty()) InfoRowsCard("风险项", r.suspicious.map { InfoRow("", it) })
            InfoRowsCard("系统信息", r.system)
        }
    }
}
