package com.quaviro.toolbox.ui.screens

import android.Manifest
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.DeviceCategory
import com.quaviro.toolbox.data.DeviceInfoProbe
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.ui.components.ActionPill
import com.quaviro.toolbox.ui.components.themedCardTint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 设备信息：按类别列出，点开一类看它的各行；需要权限的类别经系统授权后再读。 */
@Composable
fun DeviceInfoScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    // Bumped after a permission answer, so the categories are read again.
    var reload by remember { mutableIntStateOf(0) }
    val categories by produceState<List<DeviceCategory>?>(null, reload) {
        value = withContext(Dispatchers.IO) { DeviceInfoProbe.categories(context) }
    }
    var open by remember { mutableStateOf<String?>(null) }
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { reload++ }

    DeviceToolPage(tr("设备信息"), tr("设备硬件信息"), onBack) {
        val list = categories
        if (list == null) {
            Text(tr("读取中…"), Modifier.padding(16.dp), color = MaterialTheme.colorScheme.onSurfaceVariant)
            return@DeviceToolPage
        }
        LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            items(list, key = { it.title }) { cat ->
                val expanded = open == cat.title
                Surface(
                    onClick = { open = if (expanded) null else cat.title },
                    modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(20.dp), color = themedCardTint(),
                ) {
                    Column(Modifier.padding(16.dp)) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(tr(cat.title), fontSize = 15.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
                            Text(if (expanded) "−" else "+", fontSize = 18.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                        }
                        if (expanded) {
                            if (cat.needsPermission) {
                                Text(tr("需要授权后才能读取"), fontSize = 13.sp, color = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.padding(vertical = 6.dp))
                                ActionPill(tr("授权"), onClick = {
                                    launcher.launch(arrayOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION))
                                })
                            }
                            cat.rows.forEach { InfoRowLine(it) }
                        }
                    }
                }
            }
        }
    }
}
