/*
 * Shows a scrolling list of cards, one per entry of NmcWeatherApi.pages, each with a name, a
 * timestamp and a remote image, plus a full-screen preview dialog. A keyed LaunchedEffect hands
 * every page index to loadNmcPage in parallel, together with two snapshot maps. The list reads
 * results and failed by that same index to choose between a spinner, a failure placeholder and the
 * image. Bumping reloadTick clears both maps and restarts that effect. Image bitmaps come from
 * NmcRemoteImage, which calls fetchBitmap on the IO dispatcher, so the card and the preview each
 * make their own fetchBitmap call for the same URL.
 */
package com.quaviro.toolbox.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.BrokenImage
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.quaviro.toolbox.data.NmcWeatherApi
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.ui.components.rememberTapFeedback
import com.quaviro.toolbox.ui.components.themedCardTint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 中央气象台天气实况图 —— 卫星云图 / 雷达图总览。
 *
 * 通过 [NmcWeatherApi] 获取各页面的图片；图片直接远程加载。
 */
@Composable
fun NmcWeatherScreen(onBack: () -> Unit) {
    // Back presses go to onBack instead of the default handler for as long as this screen is in
    // composition.
    BackHandler { onBack() }
    val tap = rememberTapFeedback()

    // 每个页面的最新拉取结果（并发拉取全部页面）
    val results = remember { mutableStateMapOf<Int, NmcWeatherApi.NmcImage>() }
    // Marks failed pages by page index; a missing key counts as not failed, so only a stored true
    // changes how a card looks.
    val failed = remember { mutableStateMapOf<Int, Boolean>() }
    // Used only as an effect key: its value is never read, and each increment just restarts the
    // loading effect.
    var reloadTick by remember { mutableStateOf(0) }

    // 全屏图片预览
    var preview by remember { mutableStateOf<NmcWeatherApi.NmcImage?>(null) }

    // When reloadTick changes, Compose cancels the previous run together with every child launched
    // inside it, so loads from an older refresh stop before the new ones start.
    LaunchedEffect(reloadTick) {
        // Both maps are cleared first so every card falls back to the spinner; without this, a
        // refreshed page would keep its old image until its new result arrived.
        results.clear(); failed.clear()
        NmcWeatherApi.pages.forEachIndexed { idx, page ->
            launch {
                // Each page gets its own child coroutine, so one slow page does not hold back the
                // others; idx is the key the list below uses to read results and failed.
                loadNmcPage(page, results, idx, failed)
            }
        }
    }

    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.surface,
        contentColor = MaterialTheme.colorScheme.onSurface
    ) {
        Column(modifier = Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()) {
            Spacer(Modifier.height(8.dp))
            // 顶栏
            Row(modifier = Modifier.padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically) {
                Surface(onClick = { tap(); onBack() }, modifier = Modifier.size(38.dp),
                    shape = CircleShape, color = MaterialTheme.colorScheme.surface,
                    contentColor = MaterialTheme.colorScheme.onSurface
                ) { GlassBackContent() }
                Spacer(Modifier.width(12.dp))
                Column(modifier = Modifier.weight(1f)) {
                    Text(tr("中央气象台"), style = MaterialTheme.typography.titleLarge,
                        fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.onSurface)
                    Text(tr("天气实况图·卫星云图/雷达图"),
                        fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
                // Refresh only bumps the counter; the keyed effect above does the reloading.
                Surface(onClick = { tap(); reloadTick++ },
                    modifier = Modifier.size(38.dp),
                    shape = CircleShape, color = MaterialTheme.colorScheme.surface,
                    contentColor = MaterialTheme.colorScheme.onSurface
                ) { GlassRefreshContent() }
            }
            Spacer(Modifier.height(12.dp))

            // 图片列表
            LazyColumn(modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)) {
                items(NmcWeatherApi.pages.size) { idx ->
                    val page = NmcWeatherApi.pages[idx]
                    val img = results[idx]
                    val isFailed = failed[idx] == true
                    // A card is loading exactly when neither map has an entry for it; failed[idx]
                    // == true gives the broken-image placeholder even if results also holds an
                    // entry for that index.
                    val isLoading = img == null && !isFailed
                    NmcCard(page = page, image = img, loading = isLoading, failed = isFailed,
                        onClick = {
                            if (img != null) {
                                tap()
                                preview = img
                            }
                        })
                }
                item {
                    ToolDisclaimer(modifier = Modifier.padding(top = 4.dp))
                }
            }
        }
    }

    // 全屏预览
    preview?.let { img ->
        Dialog(onDismissRequest = { preview = null },
            properties = DialogProperties(usePlatformDefaultWidth = false)
        ) {
            // usePlatformDefaultWidth = false plus fillMaxSize lets the preview cover the whole
            // screen; a tap anywhere on it, or any dismiss request, clears preview and closes the
            // dialog.
            Box(modifier = Modifier.fillMaxSize().clickable { preview = null },
                contentAlignment = Alignment.Center) {
                // This is a separate NmcRemoteImage instance with its own state, so it calls
                // fetchBitmap again rather than reusing the card's bitmap; Fit shows the whole
                // picture, while the card crops it.
                NmcRemoteImage(url = img.imageUrl,
                    contentScale = ContentScale.Fit,
                    modifier = Modifier.fillMaxSize())
            }
        }
    }
}

/**
 * Picks the card body in priority order: spinner, then failure placeholder, then the clickable
 * image; the caller alone decides loading and failed.
 */
@Composable
private fun NmcCard(page: NmcWeatherApi.NmcPage, image: NmcWeatherApi.NmcImage?,
                    loading: Boolean, failed: Boolean,
                    onClick: () -> Unit) {
    val shape = RoundedCornerShape(20.dp)
    Surface(modifier = Modifier.fillMaxWidth(), shape = shape, color = themedCardTint()) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(tr(page.name), fontSize = 14.sp, fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.onSurface, modifier = Modifier.weight(1f))
                if (image != null) {
                    Text(image.time, fontSize = 11.sp,
                        color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
            Spacer(Modifier.height(10.dp))
            when {
                loading -> {
                    // The 180 dp placeholder height matches the image's minimum height, so the
                    // card keeps roughly the same size when the image arrives.
                    Box(modifier = Modifier.fillMaxWidth().height(180.dp),
                        contentAlignment = Alignment.Center) {
                        CircularProgressIndicator(modifier = Modifier.size(32.dp),
                            color = MaterialTheme.colorScheme.primary)
                    }
                }
                // Besides a flagged failure, this branch also catches a null image when loading is
                // false, so the else branch can use image without a null check.
                failed || image == null -> {
                    Box(modifier = Modifier.fillMaxWidth().height(180.dp),
                        contentAlignment = Alignment.Center) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Icon(Icons.Rounded.BrokenImage,
                                contentDescription = null,
                                modifier = Modifier.size(32.dp),
                                tint = MaterialTheme.colorScheme.onSurfaceVariant)
                            Spacer(Modifier.height(6.dp))
                            Text(tr("加载失败"), fontSize = 12.sp,
                                color = MaterialTheme.colorScheme.onSurfaceVariant)
                        }
                    }
                }
                else -> {
                    // Only the loaded image is clickable; clipping before clickable keeps both the
                    // cropped picture and the touch ripple inside the rounded corners.
                    Box(modifier = Modifier.fillMaxWidth()
                            .clip(RoundedCornerShape(14.dp))
                            .clickable(onClick = onClick),
                        contentAlignment = Alignment.TopStart) {
                        // Crop within a 180 to 320 dp height range keeps every card within a
                        // bounded size, whatever the source image's aspect ratio.
                        NmcRemoteImage(url = image.imageUrl,
                            contentScale = ContentScale.Crop,
                            modifier = Modifier.fillMaxWidth().heightIn(min = 180.dp, max = 320.dp))
                    }
                }
            }
            Spacer(Modifier.height(8.dp))
            // Only the label goes through tr; the source name after the colon is shown unchanged
            // in every language.
            Text(tr("数据来源") + "：中央气象台 nmc.cn",
                fontSize = 10.sp,
                color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f))
        }
    }
}

/** 远程图片加载：加载中显示进度，失败时显示占位图标。 */
@Composable
private fun NmcRemoteImage(url: String,
                            contentScale: ContentScale,
                            modifier: Modifier = Modifier) {
    // Keyed on url, so a new url starts from empty state instead of briefly showing the previous
    // bitmap.
    var bitmap by remember(url) { mutableStateOf<ImageBitmap?>(null) }
    var error by remember(url) { mutableStateOf(false) }

    // Runs once per url and is cancelled when the url changes or the image leaves composition; the
    // fetch runs on Dispatchers.IO, and a null return from fetchBitmap is treated as a failure.
    LaunchedEffect(url) {
        bitmap = null; error = false
        val loaded = withContext(Dispatchers.IO) { fetchBitmap(url) }
        if (loaded != null) bitmap = loaded else error = true
    }

    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        // Copied into a local val because a delegated property cannot be smart-cast to non-null.
        val bm = bitmap
        // A bitmap wins over the error flag, and the spinner shows only while neither has been
        // set.
        when {
            bm != null -> Image(bitmap = bm, contentDescription = null,
                modifier = Modifier.fillMaxWidth(), contentScale = contentScale)
            error -> Icon(Icons.Rounded.BrokenImage, contentDescription = null,
                modifier = Modifier.size(32.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant)
            else -> CircularProgressIndicator(modifier = Modifier.size(28.dp),
                color = MaterialTheme.colorScheme.primary)
        }
    }
}
