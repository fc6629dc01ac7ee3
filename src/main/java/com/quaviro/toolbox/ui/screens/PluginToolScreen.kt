/*
 * Resolves a tool id to an installed plugin entry and its tool, builds one HostPluginContext for
 * that id, and hands the screen to the tool according to its type. A ViewTool fills a surface
 * through PluginViewHost, a DeclarativeTool is rendered to a node tree by DeclarativeToolPage, and
 * any other tool gets a notice instead. Declarative rendering reruns only when the context's
 * revision or the app language changes. Renders, actions and back presses from the plugin all run
 * inside runCatching. PluginPage supplies the header and scrolling body for every page except view
 * tools and full-screen video nodes.
 */
package com.quaviro.toolbox.ui.screens

import android.app.Activity
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.AppSettings
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.plugin.HostPluginContext
import com.quaviro.toolbox.plugin.InstalledPlugin
import com.quaviro.toolbox.plugin.PluginIcons
import com.quaviro.toolbox.plugin.PluginManager
import com.quaviro.toolbox.plugin.PluginUi
import com.quaviro.toolbox.plugin.PluginVideoFeed
import com.quaviro.toolbox.plugin.PluginVideoGrid
import com.quaviro.toolbox.plugin.PluginViewHost
import com.quaviro.toolbox.plugin.api.DeclarativeTool
import com.quaviro.toolbox.plugin.api.VideoFeed
import com.quaviro.toolbox.plugin.api.VideoGrid
import com.quaviro.toolbox.plugin.api.ViewTool

/**
 * 插件工具页：按 [pluginId]（工具 id）找到插件工具，声明式工具经 [PluginUi] 渲染，
 * 视图工具交给 [PluginViewHost]。插件要打开宿主工具时走 [onOpenGated]。
 */
@Composable
fun PluginToolScreen(
    pluginId: String,
    onBack: () -> Unit,
    onOpenGated: (String) -> Unit,
) {
    // This context builds the plugin context and, cast with as?, becomes its activity reference. A
    // context that is not an Activity gives null there.
    val context = LocalContext.current
    // Looked up once per id; an uninstalled or unknown id shows the message below.
    val found = remember(pluginId) { PluginManager.findTool(pluginId) }
    // A missing tool returns early, so no plugin context is built and no playback cleanup is
    // registered.
    if (found == null) {
        PluginPage(title = tr("插件工具"), subtitle = null, icon = null, onBack = onBack) {
            Box(Modifier.fillMaxWidth().padding(vertical = 46.dp), contentAlignment = Alignment.Center) {
                Text(tr("找不到这个插件工具，可能已被卸载"), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
            }
        }
        return
    }
    val (entry, tool) = found
    // The context is keyed on pluginId only. It therefore lasts until the id changes, along with
    // the onBack and onOpenGated lambdas it captured, so new lambdas passed on later
    // recompositions never reach it. prefsKey is the plugin id, not the tool id, so every tool of
    // one plugin gets the same key.
    val ctx = remember(pluginId) {
        HostPluginContext(
            context = context,
            prefsKey = entry.plugin.id,
            pluginId = entry.plugin.id,
            // Uninstall removes the export folder under the Chinese name, so the same name is used
            // here.
            pluginName = entry.plugin.name.of("zh-CN"),
            assetFile = entry.file,
            onToast = { Toast.makeText(context, it, Toast.LENGTH_SHORT).show() },
            onClose = onBack,
            onOpenTool = onOpenGated,
            activityRef = context as? Activity,
        )
    }
    // 退出时兜底关闭插件未关的播放通知。
    DisposableEffect(ctx) { onDispose { ctx.stopPlaybackIfStarted() } }

    // ViewTool is tested before DeclarativeTool, so a tool that is both is treated as a view tool.
    // For a view tool, a back press goes to tool.onBackPressed first. A result of false and a
    // thrown exception both close the screen.
    when (tool) {
        is ViewTool -> {
            // The tool may consume back itself (for example to leave an inner page).
            BackHandler { if (!runCatching { tool.onBackPressed(ctx) }.getOrDefault(false)) onBack() }
            Surface(
                modifier = Modifier.fillMaxSize(),
                color = MaterialTheme.colorScheme.surface,
                contentColor = MaterialTheme.colorScheme.onSurface,
            ) {
                PluginViewHost(entry = entry, tool = tool, ctx = ctx, onBack = onBack)
            }
        }
        is DeclarativeTool -> DeclarativeToolPage(entry, tool, ctx, onBack)
        else -> PluginPage(title = tool.title.of(AppSettings.lang.tag), subtitle = null, icon = null, onBack = onBack) {
            Box(Modifier.fillMaxWidth().padding(vertical = 46.dp), contentAlignment = Alignment.Center) {
                Text(tr("宿主不支持这种插件工具"), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
            }
        }
    }
}

/**
 * Renders a declarative tool into a Result. That Result becomes a node tree in the page, a
 * full-screen video node, or an error line when render threw. Actions go back to the tool through
 * onAction, and a sheet set on the context is drawn over the page.
 */
@Composable
private fun DeclarativeToolPage(
    entry: InstalledPlugin,
    tool: DeclarativeTool,
    ctx: HostPluginContext,
    onBack: () -> Unit,
) {
    val context = LocalContext.current
    // The language tag is part of the render key, so switching language re-renders the tool with
    // the new tag.
    val langTag = AppSettings.lang.tag
    // Reading revision here recomposes the page after each ctx.invalidate(), and render then reads
    // the new state.
    val revision = ctx.revision
    // Only a change of revision or language reruns render. Other recompositions reuse the stored
    // Result, including a stored failure.
    val rendered = remember(revision, langTag) { runCatching { tool.render(ctx) } }
    // Buttons report no value; the tool is always handed a string. A throwing plugin shows a toast
    // instead of taking the host down.
    val onAction: (String, String?) -> Unit = { actionId, value ->
        runCatching { tool.onAction(ctx, actionId, value ?: "") }
            .onFailure { Toast.makeText(context, "插件出错：${it.message}", Toast.LENGTH_SHORT).show() }
    }
    // This is null whenever render threw.
    val node = rendered.getOrNull()

    // Video nodes take the whole screen with their own back handling.
    when (node) {
        is VideoFeed -> {
            // Returning here skips the header and the bottom sheet, so ctx.sheet is not shown
            // while a video node is on screen.
            PluginVideoFeed(pluginId = entry.plugin.id, feed = node, onBack = onBack, onAction = onAction)
            return
        }
        is VideoGrid -> {
            // Unlike the feed, the grid is given no onBack.
            PluginVideoGrid(pluginId = entry.plugin.id, grid = node, onAction = onAction)
            return
        }
    }

    // The icon loads once per plugin and tool id. New revisions do not reload it.
    val icon = remember(entry.plugin.id, tool.id) { PluginIcons.forTool(context, entry, tool) }
    PluginPage(
        title = tool.title.of(langTag),
        subtitle = "${entry.plugin.name.of(langTag)} · v${entry.plugin.version}",
        icon = icon,
        onBack = onBack,
    ) {
        if (node != null) {
            PluginUi(node, langTag, onAction)
        } else {
            // A failure whose exception has no message shows unknown.
            Text(
                "插件页面出错：${rendered.exceptionOrNull()?.message ?: "unknown"}",
                color = MaterialTheme.colorScheme.error, fontSize = 13.sp,
            )
        }
    }

    // 插件要求的底部弹层；下滑或点外面关闭时通知上下文。
    ctx.sheet?.let { sheet ->
        ModalBottomSheet(onDismissRequest = { ctx.hideSheet() }) {
            // The sheet renders its node with the same onAction and language tag as the page. A
            // swipe down or a tap outside calls ctx.hideSheet.
            Column(Modifier.padding(start = 16.dp, end = 16.dp, bottom = 24.dp)) {
                PluginUi(sheet, langTag, onAction)
            }
        }
    }
}

/** 插件页骨架：返回键 + 图标 + 标题/来源，下面是可滚动的内容。 */
@Composable
private fun PluginPage(
    title: String,
    subtitle: String?,
    icon: android.graphics.Bitmap?,
    onBack: () -> Unit,
    content: @Composable () -> Unit,
) {
    // PluginPage draws a fixed header row above a body that scrolls vertically.
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.surface,
        contentColor = MaterialTheme.colorScheme.onSurface,
    ) {
        // Status bar and navigation bar padding keep the header and the last lines of content
        // clear of the system bars.
        Column(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()) {
            Row(
                Modifier.fillMaxWidth().padding(horizontal = 6.dp, vertical = 2.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // This is a 38dp circular back button with a transparent fill.
                Surface(
                    onClick = onBack,
                    modifier = Modifier.size(38.dp),
                    shape = CircleShape,
                    color = Color.Transparent,
                    contentColor = MaterialTheme.colorScheme.onSurface,
                ) { Box(contentAlignment = Alignment.Center) { Icon(Icons.AutoMirrored.Rounded.ArrowBack, contentDescription = tr("返回"), modifier = Modifier.size(20.dp)) } }
                // The not-found and unsupported pages pass null here, so only the declarative page
                // can show an icon.
                if (icon != null) {
                    Image(
                        icon.asImageBitmap(), contentDescription = null,
                        modifier = Modifier.padding(start = 6.dp).size(32.dp).clip(RoundedCornerShape(8.dp)),
                        contentScale = ContentScale.Crop,
                    )
                }
                // This column takes the width left after the back button and icon, so a long title
                // wraps instead of pushing them aside.
                Column(Modifier.weight(1f).padding(start = 8.dp)) {
                    Text(title, fontSize = 19.sp, fontWeight = FontWeight.Bold)
                    if (subtitle != null) {
                        Text(subtitle, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp)
                    }
                }
            }
            // weight(1f) before verticalScroll gives the body the remaining height, so the body
            // scrolls while the header stays put.
            Column(
                Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = 16.dp)
            ) {
                // The content gets 6dp of space above it and 18dp below it.
                Spacer(Modifier.height(6.dp))
                content()
                Spacer(Modifier.height(18.dp))
            }
        }
    }
}
