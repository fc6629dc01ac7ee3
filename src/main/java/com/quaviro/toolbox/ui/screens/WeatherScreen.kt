package com.quaviro.toolbox.ui.screens

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Air
import androidx.compose.material.icons.rounded.CloudOff
import androidx.compose.material.icons.rounded.Warning
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.quaviro.toolbox.data.WeatherApi
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.ui.components.ActionPill
import com.quaviro.toolbox.ui.components.themedCardTint
import kotlin.math.roundToInt
import kotlinx.coroutines.withTimeoutOrNull

/**
 * 天气：有定位权限时取设备位置，没有时取 IP 所在城市；实况、48 小时与多日预报，可刷新。
 */
@Composable
fun WeatherScreen(onBack: () -> Unit) {
    BackHandler(onBack = onBack)
    val context = LocalContext.current
    var state by remember { mutableStateOf<WeatherState>(WeatherState.Loading) }
    var reload by remember { mutableIntStateOf(0) }
    val permission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) reload++
    }
    val located = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
        PackageManager.PERMISSION_GRANTED

    LaunchedEffect(reload) {
        state = WeatherState.Loading
        // A fresh fix may never come (no provider answers): after 8 s the IP place is used.
        val place = (if (located) withTimeoutOrNull(8_000) { WeatherApi.getLocation(context) } else null)
            ?: WeatherApi.getIpLocation()
        val data = place?.let { WeatherApi.fetch(context, it.first, it.second) }
        state = if (data != null) WeatherState.Ok(data) else WeatherState.Fail
    }

    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.surface, contentColor = MaterialTheme.colorScheme.onSurface) {
        Column(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()) {
            val s = state
            GlassTopBar(
                tr("天气"),
                if (s is WeatherState.Ok) s.data.city else tr("实时定位与多日预报"),
                onBack,
                onRefresh = { reload++ },
            )
            when (s) {
                WeatherState.Loading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
                WeatherState.Fail -> Column(
                    Modifier.fillMaxSize().padding(32.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Icon(Icons.Rounded.CloudOff, null, Modifier.size(40.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant)
                    Spacer(Modifier.height(10.dp))
                    Text(tr("天气获取失败，请检查网络后重试"), color = MaterialTheme.colorScheme.onSurfaceVariant)
                    Spacer(Modifier.height(16.dp))
                    ActionPill(tr("重试"), onClick = { reload++ }, primary = true)
                }
                is WeatherState.Ok -> WeatherContent(s.data, located) {
                    permission.launch(Manifest.permission.ACCESS_FINE_LOCATION)
                }
            }
        }
    }
}

private fun deg(v: Double) = "${v.roundToInt()}°"

@Composable
private fun WeatherContent(data: WeatherApi.WeatherData, located: Boolean, onLocate: () -> Unit) {
    val rt = data.realtime
    LazyColumn(
        Modifier.fillMaxSize().padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item {
            WeatherCard {
                Text(data.city, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                Row(verticalAlignment = Alignment.Bottom) {
                    Text(deg(rt.temperature), fontSize = 56.sp, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.width(12.dp))
                    Text(WeatherApi.skyconText(rt.skycon), fontSize = 20.sp, modifier = Modifier.padding(bottom = 12.dp))
                }
                Text(
                    tr("体感") + " ${deg(rt.apparentTemp)} · " + tr("湿度") + " ${(rt.humidity * 100).roundToInt()}% · " +
                        WeatherApi.windDirText(rt.windDir) + " ${"%.1f".format(rt.windSpeed)}km/h",
                    fontSize = 13.sp, color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                Text(
                    tr("气压") + " ${(rt.pressure / 100).roundToInt()}hPa · " + tr("能见度") + " ${"%.1f".format(rt.visibility)}km",
                    fontSize = 13.sp, color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                listOfNotNull(
                    data.ultraviolet?.let { tr("紫外线") + " " + it },
                    data.comfort?.let { tr("舒适度") + " " + it },
                ).takeIf { it.isNotEmpty() }?.let { Text(it.joinToString(" · "), fontSize = 13.sp) }
                if (!located) {
                    Spacer(Modifier.height(10.dp))
                    ActionPill(tr("使用当前位置"), onClick = onLocate)
                }
            }
        }
        items(data.alerts) { alert ->
            WeatherCard {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Rounded.Warning, null, Modifier.size(18.dp), tint = MaterialTheme.colorScheme.error)
                    Spacer(Modifier.width(6.dp))
                    Text(alert.title, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.error)
                }
                Text(alert.desc, fontSize = 13.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
        data.aqi?.let { aqi ->
            item {
                WeatherCard {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(Icons.Rounded.Air, null, Modifier.size(18.dp))
                        Spacer(Modifier.width(6.dp))
                        Text(tr("空气质量") + " ${aqi.chn} " + tr(WeatherApi.aqiLevel(aqi.chn)), fontWeight = FontWeight.Bold)
                    }
                    Text(
                        "PM2.5 ${aqi.pm25} · PM10 ${aqi.pm10} · O₃ ${aqi.o3} · SO₂ ${aqi.so2} · NO₂ ${aqi.no2} · CO ${aqi.co}",
                        fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
        }
        item {
            WeatherCard {
                Text(tr("逐小时预报"), fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(8.dp))
                LazyRow(horizontalArrangement = Arrangement.spacedBy(14.dp)) {
                    items(data.hourly) { h ->
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Text(h.time, fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                            Text(WeatherApi.skyconText(h.skycon), fontSize = 12.sp)
                            Text(deg(h.temp), fontWeight = FontWeight.SemiBold)
                        }
                    }
                }
            }
        }
        item {
            WeatherCard {
                Text(tr("多日预报"), fontWeight = FontWeight.Bold)
                data.daily.forEach { d ->
                    Row(Modifier.fillMaxWidth().padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                        Text(d.date.drop(5), Modifier.width(64.dp), fontSize = 13.sp)
                        Text(WeatherApi.skyconText(d.skycon), Modifier.weight(1f), fontSize = 13.sp)
                        Text("${deg(d.tempMin)} / ${deg(d.tempMax)}", fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                    }
                }
            }
        }
        item { ToolDisclaimer(Modifier.padding(bottom = 16.dp)) }
    }
}

@Composable
private fun WeatherCard(content: @Composable () -> Unit) {
    Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(20.dp), color = themedCardTint()) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) { content() }
    }
}
