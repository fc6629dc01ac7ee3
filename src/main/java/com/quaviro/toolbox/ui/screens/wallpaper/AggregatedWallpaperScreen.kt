/*
 * Browses wallpapers by source, category or search, then previews, saves or sets them. A single
 * LaunchedEffect, keyed on source, category, searched, page and reload, fetches one page. It uses
 * search when a query is active and list otherwise, and appends the results to items. Tiles open
 * FullPreview, which hides the system bars and downloads the full image. Setting a wallpaper runs
 * applyWallpaperAction under the shared busy flag, which disables every tile.
 */
package com.quaviro.toolbox.ui.screens.wallpaper

import android.app.Activity
import android.graphics.BitmapFactory
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.quaviro.toolbox.data.AppPaths
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.data.trNow
import com.quaviro.toolbox.data.wallpaper.WallpaperApi
import com.quaviro.toolbox.data.wallpaper.WallpaperItem
import com.quaviro.toolbox.ui.components.ActionPill
import com.quaviro.toolbox.ui.components.rememberRemoteImage
import com.quaviro.toolbox.ui.screens.ChoiceChips
import com.quaviro.toolbox.ui.screens.StatusLine
import com.quaviro.toolbox.ui.screens.ToolCard
import com.quaviro.toolbox.ui.screens.ToolPage
import kotlinx.coroutines.launch
import kotlin.coroutines.cancellation.CancellationException

/** Wallpapers from the sources of [WallpaperApi]: browse by source and category, search, preview, save and set. */
@Composable
fun AggregatedWallpaperScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // availableSources must be non-empty, because first() throws on an empty list.
    var source by remember { mutableStateOf(WallpaperApi.availableSources.first()) }
    var categories by remember { mutableStateOf(emptyList<String>()) }
    var category by remember { mutableStateOf<String?>(null) }
    var query by remember { mutableStateOf("") }
    var searched by remember { mutableStateOf<String?>(null) }
    val items = remember { mutableStateListOf<WallpaperItem>() }
    var page by remember { mutableIntStateOf(1) }
    var hasMore by remember { mutableStateOf(false) }
    var loading by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    // reload has no meaning of its own. Incrementing it reruns the fetch effect when every other
    // key is unchanged.
    var reload by remember { mutableIntStateOf(0) }
    var preview by remember { mutableStateOf<WallpaperItem?>(null) }
    val busy = remember { mutableStateOf(false) }

    // Categories are reloaded whenever the source changes.
    LaunchedEffect(source) { categories = WallpaperApi.categories(source.id) }
    // Changing any key cancels the running fetch and starts a new one, so a stale page is never
    // appended.
    LaunchedEffect(source, category, searched, page, reload) {
        loading = true
        error = null
        runCatching {
            // An active search ignores both source and category.
            searched?.let { WallpaperApi.search(it, page) } ?: WallpaperApi.list(source.id, page, category)
        }.onSuccess {
            // Page 1 replaces the list; later pages are appended to it.
            if (page == 1) items.clear()
            items += it.items
            hasMore = it.hasMore
            if (items.isEmpty()) error = trNow("没有找到壁纸")
        }.onFailure { if (it is CancellationException) throw it; error = it.message ?: trNow("加载失败") }
        loading = false
    }

    // Clearing items here empties the grid at once. Incrementing reload forces a refetch even when
    // page is already 1, for example when the same query is searched again.
    fun restart() { items.clear(); page = 1; reload++ }

    ToolPage(tr("聚合壁纸"), source.desc, onBack) {
        // A source chip shows as selected only while no search is active.
        ChoiceChips(WallpaperApi.availableSources, { it.name }, { it == source && searched == null }) {
            // Picking a source drops the category and any active search.
            source = it; category = null; searched = null; restart()
        }
        // Category chips are hidden when the source offers one category or none.
        if (categories.size > 1) ChoiceChips(categories, { it }, { it == category }) { category = it; searched = null; restart() }
        OutlinedTextField(query, { query = it }, Modifier.fillMaxWidth(), label = { Text(tr("搜索壁纸")) }, singleLine = true)
        // A blank query is ignored, and the stored query is trimmed.
        ActionPill(tr("搜索"), { if (query.isNotBlank()) { searched = query.trim(); restart() } }, primary = true)
        error?.let { StatusLine(it) }
        // Items are laid out two per row. An odd last row is padded with an empty weighted Box so
        // its tile keeps half the width.
        items.chunked(2).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                row.forEach { item ->
                    Column(Modifier.weight(1f)) { WallpaperTile(item, busy.value, { preview = item }) {
                            // busy is set before the coroutine launches, so every tile is disabled
                            // from the first frame.
                            busy.value = true
                            scope.launch { applyWallpaperAction(context, item, trNow("设置失败"), busy, trNow("设为壁纸")) }
                        } }
                }
                if (row.size == 1) Box(Modifier.weight(1f))
            }
        }
        // While loading or setting a wallpaper, the spinner replaces the load-more button, which
        // prevents page++ during a fetch.
        if (loading || busy.value) CircularProgressIndicator()
        else if (hasMore) ActionPill(tr("加载更多"), { page++ })
    }

    preview?.let { item ->
        FullPreview(item, onDismiss = { preview = null })
    }
}

@Composable
private fun WallpaperTile(item: WallpaperItem, busy: Boolean, onOpen: () -> Unit, onSet: () -> Unit) {
    // Opening a preview is disabled while busy, and the set button checks busy again as well.
    ToolCard(Modifier.clip(RoundedCornerShape(18.dp)).clickable(enabled = !busy, onClick = onOpen)) {
        val bmp = rememberRemoteImage(item.thumbnailUrl, 360)
        val frame = Modifier.fillMaxWidth().aspectRatio(9f / 16f).clip(RoundedCornerShape(12.dp))
        // The placeholder uses the same 9:16 frame, so a tile keeps its height while the thumbnail
        // loads.
        if (bmp != null) Image(bmp, item.title, frame, contentScale = ContentScale.Crop) else Box(frame)
        Text(item.title.ifBlank { item.category }, fontSize = 13.sp, maxLines = 1)
        ActionPill(tr("设为壁纸"), { if (!busy) onSet() })
    }
}

/** The original in the preview sheet, with the system bars hidden while it shows. */
@Composable
private fun FullPreview(item: WallpaperItem, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val view = LocalView.current
    val scope = rememberCoroutineScope()
    val bars = remember { mutableStateOf(emptyList<WindowInsetsControllerCompat>()) }
    DisposableEffect(Unit) {
        // The list is empty when the view's context is not an Activity, in which case no bars are
        // hidden.
        val controllers = listOfNotNull((view.context as? Activity)?.window?.let { WindowCompat.getInsetsController(it, view) })
        controllers.forEach { it.hide(WindowInsetsCompat.Type.systemBars()) }
        bars.value = controllers
        // The controllers and the bars state go to BarsControllersDisposable, which runs when the
        // preview leaves composition.
        BarsControllersDisposable(controllers, bars)
    }
    var bitmap by remember { mutableStateOf<ImageBitmap?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    var loading by remember { mutableStateOf(true) }
    LaunchedEffect(item) {
        // A failed download or an undecodable byte array both leave bitmap null. That case sets
        // the error message.
        bitmap = WallpaperApi.download(item.fullUrl)?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }?.asImageBitmap()
        if (bitmap == null) error = trNow("原图下载失败，检查网络后重试")
        loading = false
    }
    WallpaperPreviewSheet(
        title = item.title.ifBlank { tr("壁纸") },
        bitmap = bitmap,
        error = error,
        loading = loading,
        onDismiss = onDismiss,
        onSave = {
            val bmp = bitmap ?: return@WallpaperPreviewSheet
            scope.launch {
                // saveWallpaperFile is called with lock = false. On success the toast names the
                // file inside the wallpaper folder; any exception shows a save-failed toast
                // instead.
                val msg = runCatching { saveWallpaperFile(context, bmp, lock = false) }
                    .fold({ trNow("已保存到会点工具箱/") + AppPaths.wallpaperDir.name + "/" + it.name }, { trNow("保存失败") })
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
            }
        },
    )
}
