package com.quaviro.toolbox.ui.screens.horoscope

import androidx.activity.compose.BackHandler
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Favorite
import androidx.compose.material.icons.rounded.Palette
import androidx.compose.material.icons.rounded.Star
import androidx.compose.material.icons.rounded.Tag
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.horoscope.Horoscope
import com.quaviro.toolbox.data.horoscope.HoroscopeApi
import com.quaviro.toolbox.data.horoscope.zodiacSigns
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.ui.components.ActionPill
import com.quaviro.toolbox.ui.components.rememberTapFeedback
import com.quaviro.toolbox.ui.components.themedCardTint
import com.quaviro.toolbox.ui.screens.GlassTopBar
import com.quaviro.toolbox.ui.screens.ToolDisclaimer

/** 星座运势：选星座，看今日运势、幸运色与幸运数字。 */
@Composable
fun HoroscopeScreen(onBack: () -> Unit) {
    BackHandler(onBack = onBack)
    val tap = rememberTapFeedback()
    var selected by remember { mutableIntStateOf(0) }
    var reload by remember { mutableIntStateOf(0) }
    var result by remember { mutableStateOf<Result<Horoscope>?>(null) }
    val sign = zodiacSigns[selected]

    LaunchedEffect(selected, reload) {
        result = null
        result = HoroscopeApi.fetch(sign)
    }

    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.surface, contentColor = MaterialTheme.colorScheme.onSurface) {
        Column(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()) {
            GlassTopBar(tr("星座运势"), tr("十二星座 · 今日运势 · 幸运色/数字"), onBack, onRefresh = { reload++ })
            Column(
                Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                zodiacSigns.withIndex().chunked(4).forEach { row ->
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        row.forEach { (i, z) ->
                            val on = i == selected
                            Surface(
                                onClick = { tap(); selected = i },
                                modifier = Modifier.weight(1f),
                                shape = RoundedCornerShape(14.dp),
                                color = if (on) z.color else themedCardTint(),
                                contentColor = if (on) Color.White else MaterialTheme.colorScheme.onSurface,
                            ) {
                                Column(Modifier.padding(vertical = 8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                                    Text(z.symbol, fontSize = 20.sp)
                                    Text(tr(z.name), fontSize = 12.sp)
                                }
                            }
                        }
                    }
                }
                when (val r = result) {
                    null -> Box(Modifier.fillMaxWidth().height(160.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
                    else -> r.fold(
                        onSuccess = { HoroscopeContent(it, sign.color) },
                        onFailure = { e ->
                            Column(Modifier.fillMaxWidth().padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                                Text(tr(e.message ?: "加载失败"), color = MaterialTheme.colorScheme.error)
                                Spacer(Modifier.height(12.dp))
                                ActionPill(tr("重试"), onClick = { reload++ }, primary = true)
                            }
                        },
                    )
                }
                ToolDisclaimer(Modifier.padding(bottom = 16.dp))
            }
        }
    }
}

@Composable
private fun HoroscopeContent(h: Horoscope, accent: Color) {
    val items = listOf(
        InfoItem(Icons.Rounded.Palette, tr("幸运色"), h.luckyColor),
        InfoItem(Icons.Rounded.Tag, tr("幸运数字"), h.luckyNumber),
        InfoItem(Icons.Rounded.Favorite, tr("速配星座"), h.luckySign),
        InfoItem(Icons.Rounded.Star, tr("健康指数"), h.healthIndex),
    ).filter { it.value.isNotBlank() }
    Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(20.dp), color = themedCardTint()) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(h.date, fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            if (h.summary.isNotBlank()) Text(h.summary, fontSize = 16.sp, fontWeight = FontWeight.Bold, color = accent)
            items.forEach { item ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(item.icon, null, Modifier.size(18.dp), tint = accent)
                    Spacer(Modifier.width(8.dp))
                    Text(item.label, Modifier.weight(1f), fontSize = 14.sp)
                    Text(item.value, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                }
            }
        }
    }
    listOf(
        tr("综合运势") to h.overall, tr("爱情运势") to h.love, tr("事业学业") to h.work,
        tr("财富运势") to h.money, tr("健康运势") to h.health,
    ).filter { it.second.isNotBlank() }.forEach { (title, text) ->
        Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(20.dp), color = themedCardTint()) {
            Column(Modifier.padding(16.dp)) {
                Text(title, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(6.dp))
                Text(text, fontSize = 14.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
    }
}
