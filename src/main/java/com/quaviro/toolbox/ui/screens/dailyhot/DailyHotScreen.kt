/*
 * Shows a ranked hot list for one platform, with a row of platform chips above it. The shared
 * remote list screen runs the load, which fetches the platform list only on its first run and then
 * the board of the chosen platform, or of the first platform when none is chosen. The header and
 * the load both treat a null choice as the first platform, so the highlighted chip matches the
 * board shown. Tapping an entry opens its link in another app.
 */
package com.quaviro.toolbox.ui.screens.dailyhot

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.dailyhot.DailyHotApi
import com.quaviro.toolbox.data.dailyhot.DailyHotEntry
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.data.trNow
import com.quaviro.toolbox.ui.components.rememberTapFeedback
import com.quaviro.toolbox.ui.components.themedCardTint
import com.quaviro.toolbox.ui.components.themedChipColor
import com.quaviro.toolbox.ui.components.themedOnChipColor
import com.quaviro.toolbox.ui.screens.RemoteListScreen

/** 今日热榜：按平台看热榜，切换平台，点条目用浏览器打开其链接。 */
@Composable
fun DailyHotScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val tap = rememberTapFeedback()
    // Null until the first load has stored a list; the chip row stays empty until then.
    var platforms by remember { mutableStateOf<List<String>?>(null) }
    // Null means no chip has been tapped yet, which both the load and the header read as the first
    // platform.
    var platform by remember { mutableStateOf<String?>(null) }
    // Prefers the mobile link and falls back to the plain one when it is blank; the new-task flag
    // and the toast cover a context that is not an activity and the case where no app handles the
    // link.
    val open = { e: DailyHotEntry ->
        tap()
        val link = e.mobileUrl.ifBlank { e.url }
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (_: ActivityNotFoundException) {
            Toast.makeText(context, trNow("没有可以打开该链接的应用"), Toast.LENGTH_SHORT).show()
        }
    }
    // The chosen platform is passed as the key. The load stores the platform list in state so the
    // header can draw the chips, and later loads reuse it instead of fetching again.
    RemoteListScreen(
        tr("今日热榜"), tr("全网热点 · 多平台榜单"), onBack,
        failText = tr("加载失败"),
        key = platform,
        load = {
            // The platform list is read once; an empty answer falls back to the built-in list.
            val list = platforms ?: DailyHotApi.fetchPlatforms().ifEmpty { DailyHotApi.fallbackPlatforms }
            platforms = list
            DailyHotApi.fetchBoard(platform ?: list.first())
        },
        header = {
            val list = platforms.orEmpty()
            val current = platform ?: list.firstOrNull()
            LazyRow(contentPadding = PaddingValues(horizontal = 16.dp, vertical = 4.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                items(list) { name ->
                    val on = name == current
                    Surface(
                        onClick = { tap(); platform = name },
                        shape = CircleShape,
                        color = if (on) themedChipColor() else themedCardTint(),
                        contentColor = if (on) themedOnChipColor() else MaterialTheme.colorScheme.onSurface,
                    ) { Text(name, Modifier.padding(horizontal = 14.dp, vertical = 7.dp), fontSize = 13.sp) }
                }
            }
        },
    ) { result ->
        result.fold(
            onSuccess = { board ->
                item {
                    // The type falls back to a generic label when blank, and the total is printed
                    // as given by the board.
                    Text("${board.platformName} · ${board.type.ifBlank { tr("热榜") }} · ${board.total}",
                        fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
                itemsIndexed(board.entries, key = { _, e -> e.id }) { i, e -> EntryRow(i + 1, e) { open(e) } }
            },
            onFailure = { e ->
                item { Text(tr(e.message ?: "加载失败"), color = MaterialTheme.colorScheme.error) }
            },
        )
    }
}

@Composable
private fun EntryRow(rank: Int, e: DailyHotEntry, onClick: () -> Unit) {
    Surface(onClick = onClick, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp), color = themedCardTint()) {
        Row(Modifier.padding(14.dp)) {
            // Ranks run from 1, and the top three use the error colour; the fixed width keeps
            // titles aligned whether the rank has one digit or two.
            Text("$rank", Modifier.width(28.dp), fontWeight = FontWeight.Bold,
                color = if (rank <= 3) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurfaceVariant)
            Column(Modifier.weight(1f)) {
                Text(e.title, fontSize = 15.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
                // A blank description is left out, so the row shrinks to the title alone.
                if (e.desc.isNotBlank()) {
                    Text(e.desc, fontSize = 12.sp, maxLines = 2, overflow = TextOverflow.Ellipsis,
                        color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
                // The heat figure appears only when it is above zero.
                if (e.hot > 0) Text(tr("热度") + " ${e.hot}", fontSize = 11.sp, color = MaterialTheme.colorScheme.primary)
            }
        }
    }
}
