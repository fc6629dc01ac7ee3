/*
 * Shows a ranked list of device benchmark scores for the tab chosen in a chip row, loaded through
 * AntutuRankingApi. A single Result state drives the body: null shows a spinner, a failure shows
 * its message with a retry button, and a success shows one card per entry. A LaunchedEffect keyed
 * on the tab and a reload counter restarts the load whenever either one changes. The top bar
 * refresh and the retry button both bump that counter.
 */
package com.quaviro.toolbox.ui.screens.devicebench

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.LinearProgressIndicator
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.devicebench.AntutuEntry
import com.quaviro.toolbox.data.devicebench.AntutuRankingApi
import com.quaviro.toolbox.data.devicebench.AntutuTab
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.ui.components.rememberTapFeedback
import com.quaviro.toolbox.ui.components.themedCardTint
import com.quaviro.toolbox.ui.screens.GlassTopBar
import com.quaviro.toolbox.ui.screens.devicebench.ComposableSingletonsSocpkRankingScreenKt as L

/** 设备排行：安兔兔性能排行，按手机 / 平板 / 苹果 / 车机分页，可强制刷新。 */
@Composable
fun AntutuRankingScreen(onBack: () -> Unit) {
    BackHandler(onBack = onBack)
    val tap = rememberTapFeedback()
    // Tab and reload use plain remember, so both reset when the screen leaves composition.
    var tab by remember { mutableStateOf(AntutuTab.ANDROID) }
    var reload by remember { mutableIntStateOf(0) }
    // Wrapping the outcome in Result lets an exception from the load show as the failure branch
    // instead of escaping.
    var result by remember { mutableStateOf<Result<List<AntutuEntry>>?>(null) }
    // A key change cancels the running load and starts a new one.
    LaunchedEffect(tab, reload) {
        // Clearing result first brings the spinner back while loading. reload only grows, so after
        // the first refresh or retry, every later load, tab switches included, passes force =
        // true.
        result = null
        // A refresh skips the five-minute cache; switching tabs may use it.
        result = runCatching { AntutuRankingApi.load(tab, force = reload > 0) }
    }
    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.surface, contentColor = MaterialTheme.colorScheme.onSurface) {
        Column(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()) {
            GlassTopBar(tr("设备排行"), tr("手机性能排行榜"), onBack, onRefresh = { reload++ })
            LazyRow(contentPadding = PaddingValues(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                items(AntutuTab.entries) { t ->
                    FilterChip(selected = t == tab, onClick = { tap(); tab = t }, label = { Text(tr(t.labelZh)) })
                }
            }
            val r = result
            when {
                r == null -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
                r.isFailure -> Column(Modifier.fillMaxSize().padding(32.dp), verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally) {
                    // The exception message follows the label; a null message leaves just the
                    // label and the colon.
                    Text(tr("加载失败") + "：" + (r.exceptionOrNull()?.message ?: ""), color = MaterialTheme.colorScheme.error)
                    Button(onClick = { reload++ }, modifier = Modifier.padding(top = 12.dp), content = L.retryText)
                }
                else -> LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Ranks serve as the lazy keys, so they must be unique within one tab's list.
                    items(r.getOrThrow(), key = { it.rank }) { AntutuRow(it) }
                }
            }
        }
    }
}

@Composable
private fun AntutuRow(e: AntutuEntry) {
    Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp), color = themedCardTint()) {
        Column(Modifier.padding(14.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The rank comes from the entry itself, not from the row's position in the list.
                Text("${e.rank}", Modifier.width(32.dp), fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.primary)
                Column(Modifier.weight(1f)) {
                    Text(e.model, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                    // The spec line is dropped when blank, so those cards are shorter.
                    if (e.spec.isNotBlank()) Text(e.spec, fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
                Text("${e.total}", fontSize = 16.sp, fontWeight = FontWeight.Bold)
            }
            // percent is read on a 0–100 scale: 85 fills 0.85 of the bar.
            LinearProgressIndicator({ e.percent / 100f }, Modifier.fillMaxWidth().padding(top = 8.dp).height(4.dp))
            Text("CPU ${e.cpu} · GPU ${e.gpu} · MEM ${e.mem} · UX ${e.ux}", Modifier.padding(top = 6.dp),
                fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}
