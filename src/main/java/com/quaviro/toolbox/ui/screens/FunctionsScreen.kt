package com.quaviro.toolbox.ui.screens

import android.widget.Toast
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.ExpandMore
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material.icons.rounded.Star
import androidx.compose.material.icons.rounded.StarBorder
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.AppPaths
import com.quaviro.toolbox.data.AppSettings
import com.quaviro.toolbox.data.DemoCategories
import com.quaviro.toolbox.data.DemoTool
import com.quaviro.toolbox.data.UsageStore
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.data.trNow
import com.quaviro.toolbox.ui.components.TonalIcon
import com.quaviro.toolbox.ui.components.rememberTapFeedback
import com.quaviro.toolbox.ui.components.themedCardTint
import com.quaviro.toolbox.ui.screens.wallpaper.WallpaperPreviewSheet
import com.quaviro.toolbox.ui.screens.wallpaper.saveWallpaperFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** 收藏分区在 [UsageStore] 展开状态里的键。 */
private const val FAVORITES_KEY = "favorites"

/** 这两个 id 没有路由，由功能页自己读系统壁纸并弹窗预览。 */
private val WallpaperIds = setOf("wallpaper-home", "wallpaper-lock")

/**
 * 按名称与说明过滤工具（不分大小写，空白查询返回全部）。
 * [label] 把中文源串换成界面文案，源串和换后的文案任一命中都算。
 */
internal fun filterTools(
    tools: List<DemoTool>,
    query: String,
    label: (String) -> String = { it },
): List<DemoTool> {
    val q = query.trim()
    if (q.isEmpty()) return tools
    return tools.filter { t ->
        listOf(t.name, t.desc, label(t.name), label(t.desc)).any { it.contains(q, ignoreCase = true) }
    }
}

/**
 * 功能页：全部工具按分类折叠展示（收藏在最前），顶部搜索框跨分类按名称与说明过滤。
 */
@Composable
fun FunctionsScreen(onOpen: (DemoTool) -> Unit) {
    val strings = AppSettings.strings
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var query by rememberSaveable { mutableStateOf("") }
    val allTools = remember { DemoCategories.flatMap { it.tools } }

    // 壁纸预览弹层的状态：target 非空时显示。
    var wallpaperTarget by remember { mutableStateOf<DemoTool?>(null) }
    var wallpaperBitmap by remember { mutableStateOf<ImageBitmap?>(null) }
    var wallpaperError by remember { mutableStateOf<String?>(null) }
    var wallpaperLoading by remember { mutableStateOf(false) }
    val readFailed = tr("读取失败")

    val open: (DemoTool) -> Unit = { tool ->
        if (tool.id in WallpaperIds) {
            wallpaperTarget = tool
            wallpaperBitmap = null
            wallpaperError = null
            wallpaperLoading = true
            scope.launch {
                val result = withContext(Dispatchers.IO) { readWallpaperResult(context, tool.id) }
                if (wallpaperTarget?.id != tool.id) return@launch
                wallpaperBitmap = result.getOrNull()
                wallpaperError = if (result.isFailure) readFailed else null
                wallpaperLoading = false
            }
        } else {
            onOpen(tool)
        }
    }

    val favorites = UsageStore.favoriteTools()
    val sections = buildList {
        if (favorites.isNotEmpty()) {
            add(SectionItem(FAVORITES_KEY, "我的收藏", "Favorites", Icons.Rounded.Star, favorites, true))
        }
        DemoCategories.forEach { c -> add(SectionItem(c.en, c.name, c.en, c.icon, c.tools, false)) }
    }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 28.dp),
    ) {
        item {
            Column(Modifier.fillMaxWidth().padding(start = 4.dp, top = 12.dp, bottom = 12.dp)) {
                Text(strings.tools, color = MaterialTheme.colorScheme.onSurface, fontSize = 26.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(2.dp))
                Text(
                    strings.toolsHint + allTools.size + strings.toolsCountSuffix,
                    color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp,
                )
            }
        }
        item {
            SearchField(query = query, onChange = { query = it })
            Spacer(Modifier.height(14.dp))
        }
        if (query.isNotBlank()) {
            val results = filterTools(allTools, query, ::trNow)
            item {
                Text(
                    strings.searchCountPrefix + results.size + strings.searchCountSuffix,
                    modifier = Modifier.padding(start = 4.dp, bottom = 8.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp,
                )
            }
            itemsIndexed(results, key = { _, t -> "search:" + t.id }) { i, tool ->
                ToolRow(tool, rowShape(i, results.size), onClick = { open(tool) })
            }
        } else {
            sections.forEach { section ->
                val expanded = UsageStore.isExpanded(section.key)
                item(key = "section:" + section.key) {
                    CategoryHeader(section, expanded, onToggle = { UsageStore.toggleCategory(section.key) })
                }
                if (expanded) {
                    itemsIndexed(section.tools, key = { _, t -> section.key + ":" + t.id }) { i, tool ->
                        ToolRow(tool, rowShape(i, section.tools.size), onClick = { open(tool) })
                    }
                    item(key = "gap:" + section.key) { Spacer(Modifier.height(6.dp)) }
                }
            }
        }
    }

    val target = wallpaperTarget
    if (target != null) {
        val lock = target.id == "wallpaper-lock"
        WallpaperPreviewSheet(
            title = tr(target.name),
            bitmap = wallpaperBitmap,
            error = wallpaperError,
            loading = wallpaperLoading,
            onDismiss = { wallpaperTarget = null },
            onSave = {
                val bmp = wallpaperBitmap ?: return@WallpaperPreviewSheet
                scope.launch {
                    val saved = runCatching { saveWallpaperFile(context, bmp, lock) }
                    val msg = saved.fold(
                        onSuccess = { f -> trNow("已保存到会点工具箱/") + AppPaths.wallpaperDir.name + "/" + f.name },
                        onFailure = { trNow("保存失败") },
                    )
                    withContext(Dispatchers.Main) { Toast.makeText(context, msg, Toast.LENGTH_SHORT).show() }
                }
            },
        )
    }
}

/** 连体行的形状：首行上角大、末行下角大，其余角小。 */
private fun rowShape(index: Int, count: Int): Shape {
    val top = if (index == 0) 22.dp else 6.dp
    val bottom = if (index == count - 1) 22.dp else 6.dp
    return RoundedCornerShape(topStart = top, topEnd = top, bottomStart = bottom, bottomEnd = bottom)
}

@Composable
private fun SearchField(query: String, onChange: (String) -> Unit) {
    TextField(
        value = query,
        onValueChange = onChange,
        modifier = Modifier.fillMaxWidth(),
        singleLine = true,
        placeholder = { Text(AppSettings.strings.searchHint, maxLines = 1, overflow = TextOverflow.Ellipsis) },
        leadingIcon = { Icon(Icons.Rounded.Search, contentDescription = null) },
        trailingIcon = if (query.isEmpty()) null else {
            { IconButton(onClick = { onChange("") }) { Icon(Icons.Rounded.Close, contentDescription = tr("清空")) } }
        },
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
        shape = CircleShape,
        colors = TextFieldDefaults.colors(
            focusedContainerColor = themedCardTint(),
            unfocusedContainerColor = themedCardTint(),
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent,
        ),
    )
}

/** 分类标题行：图标 + 名称 / 英文名 + 工具数 + 展开箭头。 */
@Composable
private fun CategoryHeader(section: SectionItem, expanded: Boolean, onToggle: () -> Unit) {
    val tap = rememberTapFeedback()
    val rotation by animateFloatAsState(if (expanded) 180f else 0f, label = "expand")
    Surface(
        onClick = { tap(); onToggle() },
        modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
        shape = RoundedCornerShape(22.dp),
        color = themedCardTint(),
        contentColor = MaterialTheme.colorScheme.onSurface,
    ) {
        Row(Modifier.padding(horizontal = 14.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
            TonalIcon(section.icon, 40.dp, 20.dp)
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text(tr(section.title), fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                Text(section.en, fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            Text(
                AppSettings.strings.totalPrefix + section.tools.size,
                fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            Spacer(Modifier.width(6.dp))
            Icon(
                Icons.Rounded.ExpandMore, contentDescription = null,
                modifier = Modifier.size(22.dp).rotate(rotation),
                tint = MaterialTheme.colorScheme.outline,
            )
        }
    }
}

/** 一个工具行：图标 + 名称 + 说明 + 收藏星标。 */
@Composable
private fun ToolRow(tool: DemoTool, shape: Shape, onClick: () -> Unit) {
    val tap = rememberTapFeedback()
    val favorite = UsageStore.isFavorite(tool.id)
    Surface(
        onClick = { tap(); onClick() },
        modifier = Modifier.fillMaxWidth().padding(bottom = 2.dp),
        shape = shape,
        color = themedCardTint(),
        contentColor = MaterialTheme.colorScheme.onSurface,
    ) {
        Row(Modifier.padding(start = 14.dp, end = 4.dp, top = 10.dp, bottom = 10.dp), verticalAlignment = Alignment.CenterVertically) {
            TonalIcon(tool.icon, 40.dp, 20.dp)
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text(tr(tool.name), fontSize = 14.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text(
                    tr(tool.desc), fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1, overflow = TextOverflow.Ellipsis,
                )
            }
            IconButton(onClick = { tap(); UsageStore.toggleFavorite(tool.id) }) {
                Icon(
                    if (favorite) Icons.Rounded.Star else Icons.Rounded.StarBorder,
                    contentDescription = tr("收藏"),
                    tint = if (favorite) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outline,
                    modifier = Modifier.size(20.dp),
                )
            }
        }
    }
}
