/*
 * Hosts a plugin-supplied Android View inside a Compose screen and ties the plugin's callbacks to
 * the screen's lifecycle. PluginViewHost creates the view once per tool id and registers two
 * effects, one for media actions and one for lifecycle events. Both effects share the
 * HostPluginContext, and the lifecycle effect keeps a foreground flag that decides whether an
 * event reaches the tool. The view, or the creation error in its place, is then laid out either
 * full screen or under a title bar. PluginViewHostContent does the actual embedding and is called
 * from both layouts.
 */
package com.quaviro.toolbox.plugin

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.quaviro.toolbox.data.AppSettings
import com.quaviro.toolbox.plugin.api.ViewTool

/**
 * 视图插件的宿主页。
 *
 *  - **生命周期**：ON_START/ON_RESUME → tool.onResume，ON_PAUSE/ON_STOP → tool.onPause，幂等、单调
 *    （不回环调用）；离开组合时调用 tool.onDestroy。
 *  - **媒体动作**：宿主收到的媒体动作转给 tool.onMediaAction；离开时清除处理器并停止播放。
 *  - **全屏模式**（ViewTool.fullscreen）：去掉标题栏，仅保留一个悬浮"返回"按钮。
 */
@Composable
fun PluginViewHost(
    entry: InstalledPlugin,
    tool: ViewTool,
    ctx: HostPluginContext,
    onBack: () -> Unit,
) {
    val context = LocalContext.current
    val plugin = entry.plugin
    // Read once per composition and passed to each of() call below, so the title and plugin name
    // are shown in the same language.
    val lang = AppSettings.lang.tag
    val lifecycleOwner = LocalLifecycleOwner.current

    // 创建插件自带的 View；失败时记录错误信息，由占位文字显示。
    val createError = remember(tool.id) { mutableStateOf<String?>(null) }
    // Keyed on tool.id, so createView runs once per tool and the same View instance survives
    // recomposition. If it throws, the view is null and the message is stored instead; an
    // exception with a null message is shown as "unknown".
    val pluginView: View? = remember(tool.id) {
        runCatching { tool.createView(ctx) }
            .onFailure { createError.value = it.message ?: "unknown" }
            .getOrNull()
    }

    // ── 媒体动作处理器：离开时清除，并停止已开始的播放 ─
    DisposableEffect(tool.id) {
        // Every plugin call is wrapped in runCatching, so an exception from the plugin is
        // swallowed and never reaches whoever invokes the handler. The result is discarded.
        ctx.mediaActionHandler = { action -> runCatching { tool.onMediaAction(ctx, action) } }
        onDispose {
            ctx.mediaActionHandler = null
            // The handler is cleared first, so no new action can reach the tool while playback is
            // being stopped.
            runCatching { ctx.stopPlaybackIfStarted() }
        }
    }

    // ── 生命周期 → onResume/onPause。单调/幂等：进前台 ON_START/ON_RESUME 触发一次 onResume；
    //   离前台 ON_PAUSE/ON_STOP 触发一次 onPause（不用 ON_DESTROY 回调，那由 onDispose 处理）。
    //   addObserver 会补发已达状态的事件；之后再按 currentState 兜底，已在前台则不重复 onResume。
    val foreground = remember(tool.id) { mutableStateOf(false) }
    DisposableEffect(tool.id) {
        val obs = LifecycleEventObserver { _, event ->
            when (event) {
                // START and RESUME arrive as a pair, and so do PAUSE and STOP, so the flag turns
                // each pair into one call. For example, a cold start sends START then RESUME and
                // gives a single onResume; backgrounding sends PAUSE then STOP and gives a single
                // onPause.
                Lifecycle.Event.ON_RESUME, Lifecycle.Event.ON_START -> if (!foreground.value) {
                    foreground.value = true
                    runCatching { tool.onResume(ctx) }
                }
                Lifecycle.Event.ON_PAUSE, Lifecycle.Event.ON_STOP -> if (foreground.value) {
                    foreground.value = false
                    runCatching { tool.onPause(ctx) }
                }
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(obs)
        // If the owner is only CREATED, nothing happens here, and onResume waits for the observer
        // to see ON_START.
        if (lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) && !foreground.value) {
            foreground.value = true
            runCatching { tool.onResume(ctx) }
        }
        onDispose {
            // The observer is removed before onDestroy, so no late event can call onResume or
            // onPause afterwards. Leaving while in the foreground goes straight to onDestroy
            // without an onPause call, because the flag is only reset here.
            lifecycleOwner.lifecycle.removeObserver(obs)
            // 离开组合：标记离开前台，并调用 onDestroy。
            foreground.value = false
            runCatching { tool.onDestroy(ctx) }
        }
    }

    // Both effects above are registered before this branch, so fullscreen and titled tools get the
    // same lifecycle and media handling. The early return skips the title layout.
    if (tool.fullscreen) {
        // 全屏模式：无标题栏，仅一个悬浮返回按钮。
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // Unlike the titled layout, no navigation-bar padding is applied, so the plugin view
            // runs under the system bars. The button below is drawn on top of it.
            PluginViewHostContent(pluginView = pluginView, createError = createError, Modifier.fillMaxSize())
            Surface(
                onClick = onBack,
                modifier = Modifier.align(Alignment.TopStart)
                    .statusBarsPadding()
                    .padding(start = 12.dp, top = 8.dp)
                    .size(38.dp),
                shape = CircleShape,
                color = MaterialTheme.colorScheme.surface.copy(alpha = 0.86f),
                contentColor = MaterialTheme.colorScheme.onSurface,
            ) {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text("←", fontSize = 18.sp)
                }
            }
        }
        return
    }

    Column(modifier = Modifier.fillMaxSize()) {
        // 标题栏：返回 + 图标 + 标题 + 来源插件。
        Row(
            modifier = Modifier.fillMaxWidth().statusBarsPadding().padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Surface(
                onClick = onBack,
                modifier = Modifier.size(38.dp),
                shape = CircleShape,
                color = MaterialTheme.colorScheme.surface,
                contentColor = MaterialTheme.colorScheme.onSurface,
            ) {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text("←", fontSize = 18.sp)
                }
            }
            Spacer(Modifier.width(12.dp))

            // 工具图标；没有时为 null，不显示图标。
            val icon = remember(plugin.id, tool.id) { PluginIcons.forTool(context, entry, tool) }
            // Keyed on both plugin id and tool id, so the icon lookup reruns only when either one
            // changes.
            if (icon != null) {
                Image(
                    icon.asImageBitmap(),
                    null,
                    modifier = Modifier.size(38.dp).clip(RoundedCornerShape(10.dp)),
                    contentScale = ContentScale.Crop
                )
                Spacer(Modifier.width(12.dp))
            }
            androidx.compose.foundation.layout.Column {
                Text(tool.title.of(lang), fontSize = 20.sp, fontWeight = FontWeight.Bold)
                // With name "Foo" and version 1.2 this reads "Foo · v1.2".
                Text(
                    "${plugin.name.of(lang)} · v${plugin.version}",
                    color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp,
                )
            }
        }

        // Padding on an empty Spacer acts as a fixed 10dp gap between the title bar and the
        // content.
        Spacer(Modifier.padding(top = 10.dp))

        // 插件页面主体，避开底部导航栏。
        PluginViewHostContent(
            pluginView = pluginView,
            createError = createError,
            modifier = Modifier.fillMaxSize().navigationBarsPadding()
        )
    }
}

@Composable
private fun PluginViewHostContent(
    pluginView: View?,
    createError: MutableState<String?>,
    modifier: Modifier
) {
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        if (pluginView != null) {
            // 承载插件的原生 View；先从原父布局中移除，再挂到新容器。
            AndroidView(
                factory = { c ->
                    FrameLayout(c).also { fl ->
                        (pluginView.parent as? ViewGroup)?.removeView(pluginView)
                        // A View can have only one parent, and addView throws if it already has
                        // one. Detaching it first lets the remembered instance be re-attached
                        // whenever this factory runs again. The -1 values are MATCH_PARENT for
                        // width and height.
                        fl.addView(pluginView, ViewGroup.LayoutParams(-1, -1))
                    }
                },
                modifier = Modifier.fillMaxSize(),
            )
        } else {
            // Reached only when createView failed, because createError is set in the same remember
            // block that yields a null view.
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(
                    "插件页面创建失败：${createError.value ?: "unknown"}",
                    color = MaterialTheme.colorScheme.error, fontSize = 13.sp,
                )
            }
        }
    }
}
