package com.quaviro.toolbox.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.DeviceInfoProbe
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.ui.components.themedCardTint

/** 屏幕信息：尺寸、密度、刷新率、HDR、圆角等卡片，另有一块区域实测触控采样率。 */
@Composable
fun ScreenInfoScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    // Read again when the configuration changes, e.g. on rotation.
    val cards = remember(LocalConfiguration.current) { DeviceInfoProbe.screenCards(context) }
    val hz = remember { mutableStateOf(0) }
    DeviceToolPage(tr("屏幕信息"), tr("屏幕详细信息"), onBack) {
        Column(Modifier.verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            cards.forEach { InfoRowsCard(it.title, it.rows) }
            Surface(Modifier.fillMaxWidth().height(140.dp), shape = RoundedCornerShape(20.dp), color = themedCardTint()) {
                Box(Modifier.fillMaxSize().pointerInput(Unit, TouchSamplingPointerHandler(hz)), contentAlignment = Alignment.Center) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(if (hz.value > 0) "${hz.value} Hz" else "-", fontSize = 28.sp)
                        Text(tr("在此区域滑动，测量触控采样率"), fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                    }
                }
            }
        }
    }
}
