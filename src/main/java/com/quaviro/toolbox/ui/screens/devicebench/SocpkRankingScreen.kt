/*
 * Shows two rankings, battery life and GPU, from one shared screen that differs only in the slug
 * passed to SocpkRankingApi. The loaded SocpkRanking supplies the titles, modes, unit and entries.
 * The user picks a mode and an optional brand, and the screen keeps only entries with a value in
 * that mode, sorts them best first and gives each a bar scaled to the top value. A reload counter
 * restarts loading. A menu offers refresh or opening the full ranking page in another app, and
 * each row can open its test recording the same way.
 */
package com.quaviro.toolbox.ui.screens.devicebench

import android.content.Intent
import android.net.Uri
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
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.AppSettings
import com.quaviro.toolbox.data.Lang
import com.quaviro.toolbox.data.devicebench.SocpkEntry
import com.quaviro.toolbox.data.devicebench.SocpkRanking
import com.quaviro.toolbox.data.devicebench.SocpkRankingApi
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.ui.components.rememberTapFeedback
import com.quaviro.toolbox.ui.components.themedCardTint
import com.quaviro.toolbox.ui.screens.devicebench.ComposableSingletonsSocpkRankingScreenKt as L

/** 设备续航排行：SOCPK 续航测试，可按品牌筛选。 */
@Composable
fun BatteryRankingScreen(onBack: () -> Unit) = SocpkRankingScreen(RankingKind.BATTERY, onBack)

/** GPU 性能排行：GFXBench，1080p / 1440p 两种模式，可按品牌筛选。 */
@Composable
fun GpuRankingScreen(onBack: () -> Unit) = SocpkRankingScreen(RankingKind.GPU, onBack)

/**
 * The slug is used both to load the data and to build the page URL.
 */
private val RankingKind.slug get() = if (this == RankingKind.BATTERY) "battery" else "gfxbench"

/** The shared SOCPK ranking: mode, brand filter, ranked rows with each device's test recording. */
@Composable
private fun SocpkRankingScreen(kind: RankingKind, onBack: () -> Unit) {
    BackHandler(onBack = onBack)
    val context = LocalContext.current
    val tap = rememberTapFeedback()
    // Only the two English variants switch titles, mode labels and device names to English; any
    // other language passes false.
    val english = AppSettings.lang == Lang.EN_US || AppSettings.lang == Lang.EN_GB
    var reload by remember { mutableIntStateOf(0) }
    var result by remember { mutableStateOf<Result<SocpkRanking>?>(null) }
    // modeIndex and brand are kept across reloads, so an index past a shorter new list needs the
    // fallback below.
    var modeIndex by remember { mutableIntStateOf(0) }
    var brand by remember { mutableStateOf<String?>(null) }
    var menu by remember { mutableStateOf(false) }
    // Opens the URL with ACTION_VIEW in whatever app handles it, adding NEW_TASK because the
    // context is not required to be an Activity.
    val view = { url: String -> context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
    // Keyed only on reload, because kind is fixed for this call. The load runs once on entry and
    // again on each refresh or retry, with the spinner shown in between.
    LaunchedEffect(reload) {
        result = null
        result = SocpkRankingApi.load(kind.slug)
    }
    // Non-null only after a successful load. The when below tests r first, so a null ranking there
    // means failure, not loading.
    val ranking = result?.getOrNull()

    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.surface, contentColor = MaterialTheme.colorScheme.onSurface) {
        Column(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()) {
            Row(Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = { tap(); onBack() }, content = L.backIcon)
                Column(Modifier.weight(1f)) {
                    // The fixed title shows while loading or after a failure; once data arrives,
                    // the ranking's own title replaces it.
                    Text(ranking?.titleFor(english) ?: tr(if (kind == RankingKind.BATTERY) "设备续航排行" else "GPU性能排行"),
                        style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
                    ranking?.let { Text(it.subtitleFor(english), fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant) }
                }
                Box {
                    IconButton(onClick = { tap(); menu = true }, content = L.moreIcon)
                    DropdownMenu(expanded = menu, onDismissRequest = { menu = false }) {
                        DropdownMenuItem(text = L.refreshText, leadingIcon = L.refreshIcon, onClick = { menu = false; reload++ })
                        DropdownMenuItem(text = L.viewFullRankingText, leadingIcon = L.openInNewIcon,
                            onClick = { menu = false; view(SocpkRankingApi.pageUrl(kind.slug)) })
                    }
                }
            }
            val r = result
            when {
                r == null -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
                ranking == null -> Column(Modifier.fillMaxSize().padding(32.dp), verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(tr("加载失败") + "：" + (r.exceptionOrNull()?.message ?: ""), color = MaterialTheme.colorScheme.error)
                    Button(onClick = { reload++ }, modifier = Modifier.padding(top = 12.dp), content = L.retryText)
                }
                else -> {
                    // An index out of range, for example after a reload returns fewer modes, falls
                    // back to the first mode while modeIndex stays unchanged.
                    val mode = ranking.modes.getOrElse(modeIndex) { ranking.modes.first() }
                    // Brand chips come from the entries' groups in first-seen order, with blanks
                    // dropped and duplicates merged. Entries with a blank group appear only under
                    // the all chip.
                    val brands = ranking.entries.map { it.group }.filter { it.isNotBlank() }.distinct()
                    LazyRow(contentPadding = PaddingValues(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Mode chips appear only when there is more than one mode.
                        if (ranking.modes.size > 1) itemsIndexed(ranking.modes) { i, m ->
                            FilterChip(selected = m == mode, onClick = { tap(); modeIndex = i },
                                label = { Text(ranking.modeLabelFor(m, english)) },
                                leadingIcon = if (m == mode) L.selectedCheckIcon else null)
                        }
                        item {
                            FilterChip(selected = brand == null, onClick = { tap(); brand = null }, label = { Text(tr("全部")) })
                        }
                        // Tapping the selected brand a second time clears the filter.
                        items(brands) { b ->
                            FilterChip(selected = brand == b, onClick = { tap(); brand = if (brand == b) null else b }, label = { Text(b) })
                        }
                    }
                    // Devices without a value in this mode are left out; the best value ranks first.
                    val rows = ranking.entries
                        .filter { brand == null || it.group == brand }
                        .mapNotNull { e -> e.valueAt(mode.valueIndex)?.let { e to it } }
                        .sortedByDescending { it.second }
                    // rows is sorted descending, so its first value is the largest. Each bar is
                    // value / top: 10.0 against a top of 12.5 gives 0.8. The 1.0 fallback applies
                    // only when rows is empty, where no bar is drawn.
                    val top = rows.firstOrNull()?.second ?: 1.0
                    LazyColumn(
                        Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(16.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        if (rows.isEmpty()) item(content = L.emptyRankingItem)
                        // Rank is the position after filtering and sorting, so with a brand
                        // chosen, that brand's best device is 1. Entry ids are the lazy keys and
                        // must be unique among the rows.
                        itemsIndexed(rows, key = { _, row -> row.first.id }) { i, (e, v) ->
                            SocpkRow(i + 1, e, v, v / top, ranking.unit, english) { view(e.videoUrl) }
                        }
                        item(content = L.dataSourceFooterItem)
                    }
                }
            }
        }
    }
}

@Composable
private fun SocpkRow(rank: Int, e: SocpkEntry, value: Double, share: Double, unit: String, english: Boolean, onVideo: () -> Unit) {
    Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp), color = themedCardTint()) {
        Column(Modifier.padding(14.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("$rank", Modifier.width(32.dp), fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.primary)
                Column(Modifier.weight(1f)) {
                    Text(e.nameFor(english), fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                    // Joins group, system version and rated energy with " · ", skipping nulls and
                    // blanks: a group, no version and 5.0 give "group · 5.0Wh".
                    Text(listOfNotNull(e.group, e.systemVersion, e.ratedEnergyWh?.let { "${it}Wh" }).filter { it.isNotBlank() }.joinToString(" · "),
                        fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
                // One decimal in the default locale: 12.34 shows as 12.3.
                Text("${"%.1f".format(value)} $unit", fontSize = 15.sp, fontWeight = FontWeight.Bold)
            }
            // share comes from the caller, so the top row's bar is always full.
            LinearProgressIndicator({ share.toFloat() }, Modifier.fillMaxWidth().padding(top = 8.dp).height(4.dp))
            // The recording chip appears only when the URL is non-blank.
            if (e.videoUrl.isNotBlank()) {
                Surface(onClick = onVideo, modifier = Modifier.padding(top = 8.dp), shape = CircleShape,
                    color = MaterialTheme.colorScheme.primaryContainer, content = L.testRecordingLabel)
            }
        }
    }
}
