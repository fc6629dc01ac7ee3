/*
 * Shows fuel prices by province. A province list loads once per refresh, a searchable chip row
 * picks one province, and a card shows that province's prices. Loading, error, selection and price
 * are separate remembered states written by the screen's effect, loadPrice and the chip content.
 * requestId decides which price reply may write them. The body picks a spinner, error text or
 * price card from those states, with loading first.
 */
package com.quaviro.toolbox.ui.screens.oilprice

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.oilprice.OilPrice
import com.quaviro.toolbox.data.oilprice.OilPriceApi
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.ui.components.rememberTapFeedback
import com.quaviro.toolbox.ui.components.themedCardTint
import com.quaviro.toolbox.ui.components.themedChipColor
import com.quaviro.toolbox.ui.components.themedOnChipColor
import com.quaviro.toolbox.ui.screens.GlassTopBar
import com.quaviro.toolbox.ui.screens.ToolDisclaimer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** 今日油价：按省份查 92/95/98 号汽油与 0 号柴油价格，可搜索省份。 */
@Composable
fun OilPriceScreen(onBack: () -> Unit) {
    BackHandler(onBack = onBack)
    val tap = rememberTapFeedback()
    val scope = rememberCoroutineScope()
    var provinces by remember { mutableStateOf<List<String>>(emptyList()) }
    var query by remember { mutableStateOf("") }
    val selected = remember { mutableStateOf("") }
    val requestId = remember { mutableIntStateOf(0) }
    val loading = remember { mutableStateOf(true) }
    val error = remember { mutableStateOf("") }
    val price = remember { mutableStateOf<OilPrice?>(null) }
    var reload by remember { mutableIntStateOf(0) }

    // Runs on first composition and again each time the refresh action increments reload.
    LaunchedEffect(reload) {
        loading.value = true
        error.value = ""
        OilPriceApi.provinces().fold(
            onSuccess = { list ->
                provinces = list.provinces
                val first = selected.value.ifEmpty { list.provinces.firstOrNull() ?: "" }
                selected.value = first
                if (first.isNotEmpty()) loadPrice(scope, requestId, loading, error, price, first) else loading.value = false
            },
            onFailure = { error.value = it.message ?: "加载失败"; loading.value = false },
        )
    }

    // Matches a case-sensitive substring of the trimmed query; a blank query keeps every province.
    val shown = provinces.filter { query.isBlank() || it.contains(query.trim()) }
    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.surface, contentColor = MaterialTheme.colorScheme.onSurface) {
        Column(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()) {
            // Refresh reloads the province list and then the price of the kept selection.
            GlassTopBar(tr("今日油价"), tr("全国各省 · 92/95/98/0号柴油"), onBack, onRefresh = { reload++ })
            TextField(
                value = query,
                onValueChange = { query = it },
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                singleLine = true,
                placeholder = { Text(tr("搜索省份")) },
                leadingIcon = { Icon(Icons.Rounded.Search, contentDescription = null) },
                shape = CircleShape,
                colors = TextFieldDefaults.colors(
                    focusedContainerColor = themedCardTint(), unfocusedContainerColor = themedCardTint(),
                    focusedIndicatorColor = Color.Transparent, unfocusedIndicatorColor = Color.Transparent,
                ),
            )
            Spacer(Modifier.height(10.dp))
            // Shows only when provinces loaded and none match. The message is therefore absent
            // during loading and after a failed load, when the list is still empty.
            if (provinces.isNotEmpty() && shown.isEmpty()) {
                Text(tr("没有找到省份"), Modifier.padding(horizontal = 20.dp), color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            // The chip content gets the tap feedback, the scope and the same selection and loading
            // states that loadPrice takes.
            val content = OilPriceItemContent(shown, tap, scope, selected, requestId, loading, error, price)
            LazyRow(contentPadding = PaddingValues(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Chips are keyed by province name, and all chips share one content type.
                items(
                    shown.size,
                    key = OilPriceItemKey({ it as String }, shown),
                    contentType = OilPriceItemContentType(OilPriceNullContentType, shown),
                ) { index -> with(content) { Content(index) } }
            }
            Spacer(Modifier.height(12.dp))
            Column(Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                val p = price.value
                // Loading wins, so a stale error or price stays hidden until the current request
                // ends. With neither an error nor a price, only the disclaimer shows.
                when {
                    loading.value -> Box(Modifier.fillMaxWidth().height(200.dp), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator()
                    }
                    error.value.isNotEmpty() -> Text(tr(error.value), color = MaterialTheme.colorScheme.error)
                    p != null -> PriceCard(p)
                }
                ToolDisclaimer()
            }
        }
    }
}

/**
 * 取 [name] 省的油价写入 [price]。每次调用领一个新的 [requestId]，只有最后一次请求的结果会写入，
 * 快速切换省份时先返回的旧结果被丢弃。
 */
fun loadPrice(
    scope: CoroutineScope,
    requestId: MutableIntState,
    loading: MutableState<Boolean>,
    error: MutableState<String>,
    price: MutableState<OilPrice?>,
    name: String,
) {
    // Pre-increment makes this call's id the new counter value. For example, choosing A and then B
    // gives ids 1 and 2. If A's reply arrives after B was requested, 1 != 2, so it is dropped and
    // loading stays on until B's reply.
    val id = ++requestId.intValue
    loading.value = true
    error.value = ""
    // Launched in the caller's scope, so a newer call doesn't cancel an older request; only the id
    // check stops the older one from writing.
    scope.launch {
        val result = OilPriceApi.price(name)
        if (id != requestId.intValue) return@launch
        // Failure also clears the price, so the card gives way to the error text.
        result.fold(onSuccess = { price.value = it }, onFailure = { error.value = it.message ?: "加载失败"; price.value = null })
        loading.value = false
    }
}

@Composable
fun ProvinceChip(name: String, selected: Boolean, onClick: () -> Unit) {
    // The selected chip uses the chip colors and the others use the card tint; the whole chip is
    // the click target.
    Surface(
        onClick = onClick,
        shape = CircleShape,
        color = if (selected) themedChipColor() else themedCardTint(),
        contentColor = if (selected) themedOnChipColor() else MaterialTheme.colorScheme.onSurface,
    ) {
        Text(tr(name), Modifier.padding(horizontal = 16.dp, vertical = 8.dp), fontSize = 14.sp)
    }
}

@Composable
private fun PriceCard(p: OilPrice) {
    Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(20.dp), color = themedCardTint()) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Text(tr(p.province), fontSize = 18.sp, fontWeight = FontWeight.Bold)
            // Labels are paired with fields in display order. Labels and the unit go through tr,
            // while price strings are shown exactly as received.
            listOf("92号汽油" to p.gasoline92, "95号汽油" to p.gasoline95, "98号汽油" to p.gasoline98, "0号柴油" to p.diesel0)
                .forEach { (label, value) ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(tr(label), Modifier.weight(1f), fontSize = 15.sp)
                        // A blank price shows as a dash instead of an empty slot.
                        Text(value.ifBlank { "—" }, fontSize = 20.sp, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.primary)
                        Text(" " + tr("元/升"), fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                    }
                }
            // Both times are shown exactly as the OilPrice fields hold them.
            Text(tr("数据时间") + "：" + p.time, fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            Text(tr("下次更新") + "：" + p.nextUpdateTime, fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}
