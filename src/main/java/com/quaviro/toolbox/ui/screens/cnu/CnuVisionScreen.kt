/*
 * Shows a paged feed of works for one of three categories and swaps the whole screen for a work's
 * detail page when one is opened. The feed state is keyed on the category, so picking another chip
 * starts again from page one. One effect fetches a page whenever the category, page number or
 * retry counter changes, and it adds only the works whose ids are not already listed. The detail
 * page loads its images once per work id and starts the save, share and wallpaper actions in a
 * scope tied to that page.
 */
package com.quaviro.toolbox.ui.screens.cnu

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ContentCopy
import androidx.compose.material.icons.rounded.OpenInBrowser
import androidx.compose.material.icons.rounded.Share
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.image.CnuApi
import com.quaviro.toolbox.data.image.CnuDetail
import com.quaviro.toolbox.data.image.CnuVisionItem
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.data.trNow
import com.quaviro.toolbox.ui.components.ActionPill
import com.quaviro.toolbox.ui.components.rememberRemoteImage
import com.quaviro.toolbox.ui.screens.ChoiceChips
import com.quaviro.toolbox.ui.screens.StatusLine
import com.quaviro.toolbox.ui.screens.ToolCard
import com.quaviro.toolbox.ui.screens.ToolPage
import kotlinx.coroutines.launch

/**
 * CNU 视觉联盟：原创 / 灵感 / 精选三栏作品流（[CnuApi.feed]，逐页加载），点开作品看全部图片
 * （[CnuApi.detail]），单张图可保存、分享、设为壁纸，作品链接可复制、分享、用浏览器打开（[CnuActions]）。
 */
@Composable
fun CnuVisionScreen(onBack: () -> Unit) {
    // While this is non-null the detail page replaces the feed through the early return below.
    var opened by remember { mutableStateOf<CnuVisionItem?>(null) }
    // Categories are the numbers 1 to 3 offered by the chips, and the feed starts on the first.
    var category by remember { mutableIntStateOf(1) }
    // These values are remembered with the category as key, so a category switch resets them to
    // page 1, an empty list, no error and loading true, all in the same pass that restarts the
    // effect.
    var page by remember(category) { mutableIntStateOf(1) }
    val items = remember(category) { mutableStateListOf<CnuVisionItem>() }
    var hasMore by remember(category) { mutableStateOf(false) }
    var loading by remember(category) { mutableStateOf(true) }
    var error by remember(category) { mutableStateOf<String?>(null) }
    var retry by remember(category) { mutableIntStateOf(0) }
    // The list keeps its pages while a work is open; coming back reloads only the current page.
    opened?.let { CnuWorkPage(it) { opened = null }; return }

    // Bumping retry reruns the same page after a failure; a failed "load more" leaves page already
    // incremented, so retry asks for that page again.
    LaunchedEffect(category, page, retry) {
        loading = true
        error = null
        runCatching { CnuApi.feed(category, page) }
            .onSuccess { p ->
                items += p.items.filter { n -> items.none { it.id == n.id } }
                hasMore = p.hasMore
            }
            .onFailure { error = trNow("加载失败：") + (it.message ?: it.javaClass.simpleName) }
        // Runs after both success and failure, so the spinner always stops.
        loading = false
    }

    ToolPage(tr("CNU视觉联盟"), tr("原创 · 灵感 · 精选 摄影作品集"), onBack) {
        ChoiceChips((1..3).toList(), { tr(CnuApi.categoryLabel(it)) }, { it == category }) { category = it }
        items.forEach { item -> WorkCard(item) { opened = item } }
        val err = error
        // Branch order matters: a running load shows the spinner even when an error is pending,
        // and the empty notice appears only once nothing is loading and there is no error.
        when {
            loading -> Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            err != null -> {
                StatusLine(err)
                ActionPill(tr("重试"), { retry++ })
            }
            items.isEmpty() -> StatusLine(tr("暂无作品"), isError = false)
            // Raising page restarts the effect, which appends the next page.
            hasMore -> ActionPill(tr("加载更多"), { page++ })
            else -> StatusLine(tr("没有更多了"), isError = false)
        }
    }
}

/**
 * The card is clipped before it is made clickable, so the touch ripple follows the rounded
 * corners; blank author and description lines are left out.
 */
@Composable
private fun WorkCard(item: CnuVisionItem, onOpen: () -> Unit) {
    ToolCard(Modifier.clip(RoundedCornerShape(18.dp)).clickable(onClick = onOpen)) {
        RemotePicture(item.coverUrl, 480, 4f / 3f)
        Text(item.title.ifBlank { tr("未命名作品") }, fontWeight = FontWeight.SemiBold, fontSize = 16.sp)
        if (item.author.isNotBlank()) Text(item.author, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
        if (item.description.isNotBlank()) Text(item.description, fontSize = 13.sp, maxLines = 3)
    }
}

/** A picture from the web in a fixed frame; the card tint shows until it has loaded. */
@Composable
private fun RemotePicture(url: String, maxPx: Int, ratio: Float) {
    // While this is null, an empty box with the same frame holds the space, so the layout does not
    // jump when the bitmap arrives.
    val bmp = rememberRemoteImage(url, maxPx)
    val frame = Modifier.fillMaxWidth().aspectRatio(ratio).clip(RoundedCornerShape(12.dp))
    if (bmp != null) Image(bmp, null, frame, contentScale = ContentScale.Crop) else Box(frame)
}

@Composable
private fun CnuWorkPage(item: CnuVisionItem, onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val link = "http://www.cnu.cc/works/${item.id}"
    // Null means not loaded yet; a success holding null means the work has nothing to show.
    var detail by remember(item.id) { mutableStateOf<Result<CnuDetail?>?>(null) }
    LaunchedEffect(item.id) { detail = runCatching { CnuApi.detail(item.id) } }

    // The detail's author name wins unless it is missing or blank, for example an empty name falls
    // back to the feed's author.
    val author = detail?.getOrNull()?.authorName?.ifBlank { null } ?: item.author
    ToolPage(item.title.ifBlank { tr("未命名作品") }, author, onBack, actions = {
        IconButton(onClick = { CnuActions.copyLink(context, link) }) { Icon(Icons.Rounded.ContentCopy, tr("复制链接")) }
        IconButton(onClick = { CnuActions.shareLink(context, link) }) { Icon(Icons.Rounded.Share, tr("分享链接")) }
        IconButton(onClick = { CnuActions.openBrowser(context, link) }) { Icon(Icons.Rounded.OpenInBrowser, tr("浏览器打开")) }
    }) {
        val result = detail
        val d = result?.getOrNull()
        when {
            result == null -> Box(Modifier.fillMaxWidth().height(120.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            result.isFailure -> StatusLine(trNow("加载失败：") + (result.exceptionOrNull()?.message ?: ""))
            d == null -> StatusLine(tr("这个作品没有可看的图片"))
            else -> {
                if (d.description.isNotBlank()) ToolCard { Text(d.description, fontSize = 14.sp) }
                Text(tr("共 %d 张").format(d.images.size), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
                d.images.forEach { img ->
                    ToolCard {
                        // Keeps the picture's own shape, for example 1200 by 800 gives 1.5; a zero
                        // or negative side falls back to a square frame.
                        val ratio = if (img.width > 0 && img.height > 0) img.width.toFloat() / img.height else 1f
                        RemotePicture(img.url, 1080, ratio)
                        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.End)) {
                            // Each action runs in the page's coroutine scope, so it is cancelled
                            // if the page leaves composition before it finishes.
                            ActionPill(tr("保存"), { scope.launch { CnuActions.save(context, img) } })
                            ActionPill(tr("分享"), { scope.launch { CnuActions.shareImage(context, img) } })
                            ActionPill(tr("设为壁纸"), { scope.launch { CnuActions.setWallpaper(context, img) } }, primary = true)
                        }
                    }
                }
            }
        }
    }
}
