/*
 * Converts an amount between two currencies using the rate table fetched for the source currency.
 * An effect fetches that table whenever the source changes or retry is pressed, and each
 * successful table is kept in a per-screen map keyed by source code. Changing only the target
 * needs no fetch, because the table already holds every target's rate. A dialog picks either
 * side's currency, and its search filter rebuilds on every keystroke.
 */
package com.quaviro.toolbox.ui.screens.currency

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.currency.CurrencyApi
import com.quaviro.toolbox.data.currency.CurrencyCatalog
import com.quaviro.toolbox.data.currency.CurrencyRates
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.data.trNow
import com.quaviro.toolbox.ui.components.ActionPill
import com.quaviro.toolbox.ui.screens.ToolCard
import com.quaviro.toolbox.ui.screens.ToolPage

/**
 * Exchange rates: the rates of the source currency come live from [CurrencyApi]; the amount is
 * converted to the target currency, with the rate line and the common rates below. When a
 * fetch fails, the last rates of that base stay in use and the API's message is shown.
 */
@Composable
fun CurrencyConvertScreen(onBack: () -> Unit) {
    var from by remember { mutableStateOf(CurrencyCatalog.DEFAULT_FROM) }
    var to by remember { mutableStateOf(CurrencyCatalog.DEFAULT_TO) }
    // Kept as the raw text typed; it is trimmed only when passed to the converter.
    var amount by remember { mutableStateOf("100") }
    // A plain map, not state: writing to it does not recompose, and the rates state set next to it
    // is what the UI reads.
    val cache = remember { mutableMapOf<String, CurrencyRates>() }
    var rates by remember { mutableStateOf<CurrencyRates?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    var loading by remember { mutableStateOf(false) }
    var reload by remember { mutableIntStateOf(0) }
    // Says which side a picked currency goes to; null means the dialog is closed.
    var picking by remember { mutableStateOf<CurrencyPickerTarget?>(null) }

    LaunchedEffect(from, reload) {
        loading = true
        // Shows the cached table for the new source right away, or null when there is none, so the
        // previous source's rates are never labelled with the new source code.
        rates = cache[from]
        // On failure neither the cache nor the rates shown change, so the last good table for this
        // source stays on screen next to the error.
        CurrencyApi.fetch(from)
            .onSuccess { cache[from] = it; rates = it; error = null }
            .onFailure { error = it.message ?: it.javaClass.simpleName }
        loading = false
    }

    // Gives the translated catalog name followed by the code; a code missing from the catalog
    // shows twice, for example "XYZ XYZ".
    fun name(code: String) = "${CurrencyCatalog.currency(code)?.name?.let { trNow(it) } ?: code} $code"

    ToolPage(tr("汇率转换"), tr("实时货币汇率换算"), onBack) {
        ToolCard {
            TextButton(onClick = { picking = CurrencyPickerTarget.FROM }) { Text(name(from)) }
            OutlinedTextField(
                amount, { amount = it }, Modifier.fillMaxWidth(), singleLine = true, label = { Text(tr("金额")) },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            )
            // Changing from restarts the fetch effect for the new source.
            TextButton(onClick = { val f = from; from = to; to = f }) { Text(tr("交换")) }
            TextButton(onClick = { picking = CurrencyPickerTarget.TO }) { Text(name(to)) }
            // Null when no table has loaded or the target is missing from it, in which case the
            // result shows a dash.
            val rate = rates?.rates?.get(to)
            Text(
                rate?.let { CurrencyApi.convert(amount.trim(), it) } ?: "—",
                fontSize = 30.sp, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.primary,
            )
            rate?.let { Text("1 $from = ${CurrencyApi.rateText(it)} $to", color = MaterialTheme.colorScheme.onSurfaceVariant) }
            // The update time is shown only when the table carries a non-empty one.
            rates?.updated?.takeIf { it.isNotEmpty() }?.let { Text(tr("更新于") + " " + it, fontSize = 12.sp) }
            if (loading) Text(tr("正在获取汇率…"), fontSize = 12.sp)
            error?.let {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(tr(it), Modifier.weight(1f), color = MaterialTheme.colorScheme.error)
                    ActionPill(tr("重试"), onClick = { reload++ })
                }
            }
        }
        rates?.let { r ->
            ToolCard {
                Text(tr("常用汇率"), fontWeight = FontWeight.Bold)
                // The source itself is skipped, and currencies absent from the table are silently
                // left out.
                CurrencyCatalog.all.filter { it.code != from }.forEach { c ->
                    r.rates[c.code]?.let { Text("1 $from = ${CurrencyApi.commonRateText(it)} ${c.code} · ${tr(c.name)}", Modifier.padding(vertical = 3.dp)) }
                }
            }
        }
    }

    // The query is remembered inside this block, so it starts empty each time the dialog reopens.
    picking?.let { target ->
        var query by remember { mutableStateOf("") }
        // A blank query lists everything; codes match without regard to case and names match the
        // untranslated catalog name, both on the trimmed query, so "usd" finds "USD".
        val shown = CurrencyCatalog.all.filter { query.isBlank() || it.code.contains(query.trim(), true) || it.name.contains(query.trim()) }
        AlertDialog(
            onDismissRequest = { picking = null },
            confirmButton = {},
            dismissButton = { TextButton(onClick = { picking = null }) { Text(tr("取消")) } },
            title = { Text(tr("选择货币")) },
            text = {
                Column {
                    OutlinedTextField(query, { query = it }, Modifier.fillMaxWidth(), singleLine = true,
                        leadingIcon = ComposableSingletonsCurrencyConvertScreen.searchIcon, placeholder = { Text(tr("搜索货币")) })
                    if (shown.isEmpty()) Text(tr("没有匹配的货币"), Modifier.padding(12.dp))
                    LazyColumn(Modifier.heightIn(max = 320.dp)) {
                        items(shown, key = { it.code }) { c ->
                            Text(name(c.code), Modifier.fillMaxWidth().clickable {
                                // Either side may be set to the same currency as the other; the
                                // dialog then closes.
                                if (target == CurrencyPickerTarget.FROM) from = c.code else to = c.code
                                picking = null
                            }.padding(vertical = 10.dp))
                        }
                    }
                }
            },
        )
    }
}
