/*
 * Renders a plugin-supplied VideoGrid as a full-screen list of portrait cover tiles, with a header
 * row holding an optional back button, the localized title and the item count. User input goes
 * back to the plugin only as (actionId, params) pairs through onAction. Covers load lazily: each
 * CoverCell polls PluginThumbnails on the IO dispatcher and reports a bitmap upward. The parent
 * stores it in a state map keyed by item id, which feeds the bitmap back into the cell and stops
 * that cell's polling.
 */
package com.quaviro.toolbox.plugin

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.AppSettings
import com.quaviro.toolbox.plugin.api.VideoGrid
import com.quaviro.toolbox.plugin.api.VideoItem
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

@Composable
fun PluginVideoGrid(
    pluginId: String,
    grid: VideoGrid,
    onAction: (actionId: String, params: String?) -> Unit,
) {
    val context = LocalContext.current
    // Keyed on pluginId so the data directory is looked up again only when a different plugin's
    // grid is shown.
    val dataDir = remember(pluginId) { PluginManager.dataDir(context, pluginId) }
    val langTag = AppSettings.lang.tag

    // Keyed on grid.items, so a new item list starts with an empty map and every cell polls for
    // its cover again. Entries are only ever added, by onCoverReady.
    val covers = remember(grid.items) { mutableStateMapOf<String, ImageBitmap>() }

    val backId = grid.backActionId
    // Enabled only when the plugin declares a back action; otherwise system back goes to whatever
    // outer handler exists.
    BackHandler(enabled = backId != null) {
        if (backId != null) onAction(backId, null)
    }

    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.surface, contentColor = MaterialTheme.colorScheme.onSurface) {
        Column(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                if (backId != null) {
                    Surface(
                        onClick = { onAction(backId, null) },
                        modifier = Modifier.size(38.dp),
                        shape = CircleShape,
                        color = MaterialTheme.colorScheme.surface,
                        contentColor = MaterialTheme.colorScheme.onSurface,
                    ) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, null, modifier = Modifier.padding(9.dp))
                    }
                    Spacer(Modifier.width(12.dp))
                }
                Text(grid.title.of(langTag), fontSize = 20.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.weight(1f))
                Text(grid.items.size.toString(), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
            }

            if (grid.items.isEmpty()) {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    // A null emptyText leaves the centered text blank.
                    Text(grid.emptyText?.of(langTag) ?: "", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
                }
            } else {
                LazyVerticalGrid(
                    columns = GridCells.Fixed(grid.columns.coerceIn(2, 5)),
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(12.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Item ids serve as lazy-grid keys and cover-map keys, so they must be unique
                    // within grid.items; the lazy grid rejects duplicate keys.
                    items(grid.items, key = { it.id }) { item ->
                        // 封面轮询用 LaunchedEffect：切页/卸载自动取消，最多 30s
                        CoverCell(
                            item = item,
                            cover = covers[item.id],
                            dataDir = dataDir,
                            onCoverReady = { covers[item.id] = it },
                            onClick = {
                                val aid = item.playActionId
                                if (aid != null) onAction(aid, item.id)
                                else if (item.isFolder && grid.switchActionId != null) onAction(grid.switchActionId!!, item.id)
                            },
                            onLongClick = {
                                if (item.playActionId != null && !item.isFolder) onAction("play_builtin:${item.id}", item.id)
                            },
                        )
                    }
                }
            }
        }
    }
}

/**
 * Shows one 9:16 tile. When no cover is known, it keeps asking PluginThumbnails for one until it
 * gets a bitmap or runs out of attempts.
 */
@Composable
private fun CoverCell(
    item: VideoItem,
    cover: ImageBitmap?,
    dataDir: File,
    onCoverReady: (ImageBitmap) -> Unit,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
) {
    // 封面异步就绪：每 1.5s 轮询一次，最多尝试 20 次。
    // LaunchedEffect 在离开组合或 key 变化时自动取消，避免离开页面后继续循环。
    LaunchedEffect(item.id, cover == null) {
        // The key includes cover == null, so storing a cover restarts this effect, and it exits
        // here at once. If the parent's map is replaced, cover turns null again and polling starts
        // over.
        if (cover != null) return@LaunchedEffect
        repeat(20) {
            // A null result means no thumbnail is available yet for this url; the file work stays
            // off the main thread.
            val bmp = withContext(Dispatchers.IO) { PluginThumbnails.load(dataDir, item.url) }
            if (bmp != null) {
                // Hands the bitmap to the parent rather than keeping local state, so the cover
                // survives the cell scrolling out of the lazy grid.
                onCoverReady(bmp.asImageBitmap())
                return@LaunchedEffect
            }
            // 第一次失败后生成一次缓存，下次重试即可命中
            if (it == 0) withContext(Dispatchers.IO) { PluginVideoCache.ensure(dataDir, item.url) }
            // Also runs after the last failed attempt, so an item that never gets a cover ends its
            // loop about 1.5 s after the 20th try.
            delay(1500L)
        }
    }

    // combinedClickable sends short taps and long presses to the separate callbacks built by the
    // parent.
    Surface(
        modifier = Modifier
            .aspectRatio(9f / 16f)
            .combinedClickable(onClick = onClick, onLongClick = onLongClick),
        shape = RoundedCornerShape(12.dp),
        color = MaterialTheme.colorScheme.surfaceVariant,
    ) {
        Box(contentAlignment = Alignment.Center) {
            if (cover != null) {
                // Crop fills the 9:16 tile and trims whatever overflows the aspect ratio.
                Image(
                    bitmap = cover,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize().clip(RoundedCornerShape(12.dp)),
                    contentScale = ContentScale.Crop,
                )
            } else {
                // 封面未就绪时显示纯色占位
                Box(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.surfaceVariant))
            }
        }
    }
}
