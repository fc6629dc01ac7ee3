/*
 * Shows a live world clock with a search field and a list of city cards. A search calls
 * WorldTimeApi.fetch on a coroutine and saves the result through saveCache. The new entry goes
 * first in `added`, and any older entry with the same timezone is removed. Below the fetched
 * entries, each preset from worldCities whose zone is not already in `added` runs on the device's
 * own zone rules, and tapping one sends it through the same lookup. A one-second ticker changes
 * `now`, so every card recomposes each second. The `loading` flag lets only one fetch run at a
 * time.
 */
package com.quaviro.toolbox.ui.screens.worldtime

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.data.worldtime.WorldTime
import com.quaviro.toolbox.data.worldtime.WorldTimeApi
import com.quaviro.toolbox.data.worldtime.cityNameOf
import com.quaviro.toolbox.data.worldtime.formatDate
import com.quaviro.toolbox.data.worldtime.formatUtcOffset
import com.quaviro.toolbox.data.worldtime.isDaytime
import com.quaviro.toolbox.data.worldtime.offsetFromLocal
import com.quaviro.toolbox.data.worldtime.worldCities
import com.quaviro.toolbox.ui.components.ActionPill
import com.quaviro.toolbox.ui.screens.ToolCard
import com.quaviro.toolbox.ui.screens.ToolPage
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * One formatter shared by every card: a 24-hour clock with seconds, so 5 past 9 and 7 seconds
 * reads 09:05:07.
 */
private val clock = DateTimeFormatter.ofPattern("HH:mm:ss")

/**
 * World time: a searched city's time comes from [WorldTimeApi] (calibrated once, then run on the
 * device clock) and is cached; the preset cities run on the device's own zone rules, and a tap
 * on one calibrates it through the API too.
 */
@Composable
fun WorldTimeScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var query by remember { mutableStateOf("") }
    // The list starts with at most one entry: the cached result, or nothing when loadCache gives
    // null.
    var added by remember { mutableStateOf(listOfNotNull(WorldTimeApi.loadCache(context))) }
    var error by remember { mutableStateOf<String?>(null) }
    var loading by remember { mutableStateOf(false) }
    // The time value itself is never shown. It only changes every second, so the composition that
    // reads it runs again.
    var now by remember { mutableLongStateOf(System.currentTimeMillis()) }
    // Keyed on Unit, the loop starts once and is cancelled when the screen leaves composition.
    LaunchedEffect(Unit) {
        while (true) { delay(1000); now = System.currentTimeMillis() }
    }

    // Returns early on blank input and while a fetch is running, so repeated taps never start
    // overlapping fetches.
    fun look(city: String) {
        if (city.isBlank() || loading) return
        loading = true
        scope.launch {
            // Any exception from fetch becomes the error shown under the field. If the exception
            // has no message, `error` is null and no error text appears.
            runCatching { WorldTimeApi.fetch(city) }
                .onSuccess { t ->
                    WorldTimeApi.saveCache(context, t)
                    // The newest result goes first. If two searches resolve to the same timezone,
                    // only one card is left, and it holds the later result.
                    added = listOf(t) + added.filterNot { it.timezone == t.timezone }
                    // The query is cleared only on success, so after a failure the typed text
                    // stays and can be edited.
                    error = null; query = ""
                }
                .onFailure { error = it.message }
            // Runs after either outcome, so the button label returns and a new lookup is accepted.
            loading = false
        }
    }

    ToolPage(tr("世界时间"), tr("查询全球城市当前时间"), onBack) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(query, { query = it }, Modifier.weight(1f), singleLine = true, label = { Text(tr("城市或时区")) })
            Spacer(Modifier.width(8.dp))
            ActionPill(if (loading) tr("查询中…") else tr("查询"), onClick = { look(query) })
        }
        error?.let { Text(tr(it), color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(vertical = 6.dp)) }
        // Reading `now` here ties the whole card list to the ticker. The times themselves come
        // from zonedNow and ZonedDateTime.now.
        now.let { _ ->
            added.forEach { t -> t.zonedNow()?.let { CityCard(cityNameOf(t.timezone, t.query), it, formatUtcOffset(t.offsetSeconds) + " · " + tr(offsetFromLocal(t))) } }
            // Presets whose zone already appears among the fetched entries are skipped, so a city
            // is never shown twice.
            worldCities.filterNot { c -> added.any { it.timezone == c.zoneId } }.forEach { c ->
                val zoned = ZonedDateTime.now(ZoneId.of(c.zoneId))
                // A tap looks the city up by the preset's untranslated name. Until then, its
                // offset comes from the device's zone rules.
                CityCard(tr(c.name), zoned, formatUtcOffset(zoned.offset.totalSeconds), Modifier.clickable { look(c.name) })
            }
        }
    }
}

/**
 * Name, date and offset are stacked on the left, with the large clock and the day or night label
 * on the right. The caller's modifier carries the click for presets.
 */
@Composable
private fun CityCard(name: String, zoned: ZonedDateTime, offset: String, modifier: Modifier = Modifier) {
    ToolCard(modifier) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(name, fontWeight = FontWeight.Bold, fontSize = 16.sp)
                Text(formatDate(zoned), fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                Text(offset, fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            Column(horizontalAlignment = Alignment.End) {
                Text(zoned.format(clock), fontSize = 26.sp, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.primary)
                // isDaytime alone decides which of the two labels is shown.
                Text(if (isDaytime(zoned)) tr("白天") else tr("夜晚"), fontSize = 12.sp)
            }
        }
    }
}
