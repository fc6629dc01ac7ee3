/*
 * Shows a plugin's video list as a full-screen vertical pager where each page plays one video,
 * with a floating back button on top. PluginVideoFeed owns the pager state and tells the plugin
 * through onAction when a page settles, on a long press, and on back when a back action id is set.
 * It also asks PluginVideoCache to cache the settled page and the one after it. Each VideoPage
 * builds its own FeedMediaPlayer per url, derives play or pause from being current, a tap toggle
 * and app visibility, and feeds it a TextureView surface.
 */
package com.quaviro.toolbox.plugin

import android.graphics.SurfaceTexture
import android.net.Uri
import android.view.Surface
import android.view.TextureView
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.quaviro.toolbox.plugin.api.VideoFeed
import com.quaviro.toolbox.plugin.api.VideoItem
import java.io.File
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * 插件短视频流：纵向翻页 + 当前页/下一页缓存 + 单击暂停 / 长按回调插件。
 */
@Composable
fun PluginVideoFeed(
    pluginId: String,
    feed: VideoFeed,
    onBack: () -> Unit,
    onAction: (actionId: String, ids: String?) -> Unit,
) {
    // The early return is required, because with an empty list lastIndex is -1 and the coerceIn
    // below would throw on an empty range.
    if (feed.items.isEmpty()) {
        Box(Modifier.fillMaxSize().background(Color.Black), contentAlignment = Alignment.Center) {
            Text("没有可播放的视频", color = Color.White)
        }
        return
    }
    val context = LocalContext.current
    val dataDir = remember(pluginId) { PluginManager.dataDir(context, pluginId) }
    val backId = feed.backActionId
    // The back button and BackHandler share one lambda, so both either send the plugin's back
    // action with a null id or fall back to onBack.
    val goBack = remember(backId, onAction, onBack) {
        { if (backId != null) onAction(backId, null) else onBack() }
    }
    // 有返回回调 id 时拦截系统返回键并通知插件；否则走默认返回
    BackHandler(enabled = backId != null) { goBack() }
    // Clamps a bad start index, e.g. 7 with five items opens page 4 and -2 opens page 0.
    val initialIndex = feed.initialIndex.coerceIn(0, feed.items.lastIndex)
    val pagerState = rememberPagerState(initialPage = initialIndex, pageCount = { feed.items.size })

    // 当前页变化时回调插件
    LaunchedEffect(pagerState) {
        // settledPage changes only when scrolling stops, so pages skipped during a fling are not
        // reported, and distinctUntilChanged drops repeats; the first emission reports the
        // starting page.
        snapshotFlow { pagerState.settledPage }
            .distinctUntilChanged()
            .collect { page -> feed.items.getOrNull(page)?.let { onAction(feed.pageActionId, it.id) } }
    }
    // 缓存策略：当前页 + 下一页边看边缓存
    LaunchedEffect(pagerState.settledPage) {
        // Restarts on every settled page, e.g. settling on page 3 requests items 3 and 4, while on
        // the last page getOrNull(p + 1) is null and only one is requested.
        val p = pagerState.settledPage
        feed.items.getOrNull(p)?.let { PluginVideoCache.ensure(dataDir, it.url) }
        feed.items.getOrNull(p + 1)?.let { PluginVideoCache.ensure(dataDir, it.url) }
    }

    Box(Modifier.fillMaxSize().background(Color.Black)) {
        // 纵向翻页，视窗外相邻一页提前组合
        VerticalPager(
            state = pagerState,
            modifier = Modifier.fillMaxSize(),
            beyondViewportPageCount = 1,
        ) { page ->
            val item = feed.items[page]
            // isCurrent follows currentPage rather than settledPage, so playback switches during
            // the swipe while caching and the page callback wait for the settle; neighbours
            // composed ahead get players that stay idle.
            VideoPage(
                item = item,
                isCurrent = page == pagerState.currentPage,
                dataDir = dataDir,
                onLongPress = { onAction(feed.longPressActionId, item.id) },
            )
        }
        // 悬浮返回按钮：圆形半透明深底
        Surface(
            onClick = goBack,
            modifier = Modifier.statusBarsPadding().padding(14.dp).size(38.dp),
            shape = CircleShape,
            color = Color.Black.copy(alpha = 0.45f),
            contentColor = Color.White,
        ) {
            Icon(Icons.AutoMirrored.Rounded.ArrowBack, contentDescription = "返回", modifier = Modifier.padding(8.dp))
        }
    }
}

/** 单页：播放 + 单击暂停(居中显示播放键) + 长按回调，离开组合即释放播放器。视频按宽高比等比适配视窗 */
@Composable
private fun VideoPage(item: VideoItem, isCurrent: Boolean, dataDir: File, onLongPress: () -> Unit) {
    // 优先用本地缓存文件；未缓存则直接用原地址
    val playUri = remember(item.url) {
        // Checked once per url, so a file cached after the page was composed is only used once the
        // page is composed again.
        PluginVideoCache.cachedFile(dataDir, item.url)?.let { Uri.fromFile(it) } ?: Uri.parse(item.url)
    }
    var videoAspect by remember(item.url) { mutableFloatStateOf(0f) }   // 宽/高，由播放器回调
    val player = remember(item.url) {
        // Non-positive sizes are ignored and the aspect stays 0, e.g. 1920×1080 gives 1.78.
        FeedMediaPlayer(playUri) { w, h ->
            if (w > 0 && h > 0) videoAspect = w.toFloat() / h
        }
    }
    // Keyed on the per-url player, so a url change or leaving the pager releases the old player.
    DisposableEffect(player) { onDispose { player.release() } }
    var paused by remember(item.url) { mutableStateOf(false) }
    // 应用是否在前台：按 lifecycle 事件追踪
    var appVisible by remember { mutableStateOf(true) }
    val lifecycleOwner = LocalLifecycleOwner.current
    // The observer is removed on dispose so it stops writing appVisible for a page that is gone.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_START, Lifecycle.Event.ON_RESUME -> appVisible = true
                Lifecycle.Event.ON_PAUSE, Lifecycle.Event.ON_STOP -> appVisible = false
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    // 切离页时复位暂停（回来默认播放）
    LaunchedEffect(isCurrent) { if (!isCurrent) paused = false }
    // 播放意图：是当前页 + 未手动暂停 + 应用可见
    LaunchedEffect(isCurrent, paused, appVisible) {
        // The page plays only when all three hold, e.g. a tap pause or ON_PAUSE sets wantPlay to
        // false even on the current page.
        player.wantPlay = isCurrent && !paused && appVisible
    }

    BoxWithConstraints(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        val vw = maxWidth
        val vh = maxHeight
        // Dividing Dp by Dp gives a plain Float, e.g. 400×800 dp gives 0.5; a 1.78 video is wider,
        // so it fills the width at about 225 dp high, while a 0.4 video fills the height.
        val viewAspect = vw / vh
        // 比例未知时铺满；视频比视窗宽则铺满宽度，否则铺满高度，均保持原宽高比
        val videoModifier = when {
            videoAspect <= 0f -> Modifier.fillMaxSize()
            videoAspect >= viewAspect -> Modifier.fillMaxWidth().aspectRatio(videoAspect)
            else -> Modifier.fillMaxHeight().aspectRatio(videoAspect)
        }
        // A new player forces a fresh TextureView, so the listener captured in factory never
        // points at a released player.
        key(player) {
        AndroidView(
            factory = { ctx ->
                TextureView(ctx).apply {
                    surfaceTextureListener = object : TextureView.SurfaceTextureListener {
                        // The surface is handed to the player only once the texture exists, and
                        // detached when it is destroyed; returning true lets the TextureView free
                        // the SurfaceTexture itself.
                        override fun onSurfaceTextureAvailable(st: SurfaceTexture, w: Int, h: Int) { player.attach(Surface(st)) }
                        override fun onSurfaceTextureSizeChanged(st: SurfaceTexture, w: Int, h: Int) {}
                        override fun onSurfaceTextureDestroyed(st: SurfaceTexture): Boolean { player.detach(); return true }
                        override fun onSurfaceTextureUpdated(st: SurfaceTexture) {}
                    }
                }
            },
            modifier = videoModifier,
        )
        }
        // 手势层：单击暂停，长按回调
        Box(
            Modifier.fillMaxSize().pointerInput(item.id) {
                // Keyed by item id, so the detector restarts for a new item, and a tap flips
                // paused while a long press forwards to the plugin callback.
                detectTapGestures(
                    onTap = { paused = !paused },
                    onLongPress = { onLongPress() },
                )
            },
        )
        // Shown only while paused by tap, centred over the video as a cue to tap again.
        if (paused) {
            Icon(
                imageVector = Icons.Rounded.PlayArrow,
                contentDescription = "继续播放",
                modifier = Modifier.size(56.dp).background(Color.Black.copy(alpha = 0.35f), CircleShape).padding(8.dp),
                tint = Color.White,
            )
        }
    }
}
