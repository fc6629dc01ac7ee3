package com.quaviro.toolbox.ui.screens.image

import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.quaviro.toolbox.data.image.ImageSearchApi
import com.quaviro.toolbox.data.media.ImageIo
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.data.trNow
import com.quaviro.toolbox.ui.components.ActionPill
import com.quaviro.toolbox.ui.components.rememberRemoteImage
import com.quaviro.toolbox.ui.screens.ChoiceChips
import com.quaviro.toolbox.ui.screens.StatusLine
import com.quaviro.toolbox.ui.screens.ToolCard
import com.quaviro.toolbox.ui.screens.ToolPage
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 聚合搜图：输入关键词，在 [ImageSearchApi.sources] 里切换图源，每个源各自翻页（[SourceState]）；
 * 点开一张看原图（[PreviewTarget]），可保存到相册。
 */
@Composable
fun ImageSearchScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var input by remember { mutableStateOf("") }
    var query by remember { mutableStateOf("") }
    var hint by remember { mutableStateOf<String?>(null) }
    var sourceId by remember { mutableStateOf(ImageSearchApi.sources[0].id) }
    // One paging state per source, all reset by a new search.
    val states = remember(query) { ImageSearchApi.sources.associate { it.id to SourceState() } }
    var preview by remember { mutableStateOf<PreviewTarget?>(null) }
    val source = ImageSearchApi.byId(sourceId) ?: ImageSearchApi.sources[0]
    val state = states.getValue(source.id)
    var more by remember(query, sourceId) { mutableIntStateOf(0) }

    LaunchedEffect(query, sourceId, more) {
        if (query.isBlank() || state.loading || !state.hasMore || (state.loaded && more == 0)) return@LaunchedEffect
        state.loading = true
        state.error = null
        runCatching { ImageSearchApi.fetch(source, query, state.page + 1) }
            .onSuccess { p ->
                state.items = (state.items + p.images).distinctBy { it.thumbUrl }
                state.page += 1
                state.hasMore = p.hasMore
            }
            .onFailure {
                if (it is CancellationException) {
                    state.loading = false
                    throw it
                }
                state.error = trNow("加载失败：") + (it.message ?: it.javaClass.simpleName)
            }
        state.loaded = true
        state.loading = false
    }

    preview?.let { target ->
        ToolPage(tr("预览"), target.source.name, { preview = null }) {
            val bmp = rememberRemoteImage(target.image.originalUrl, 1600)
            if (bmp != null) Image(bmp, null, Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)), contentScale = ContentScale.FillWidth)
            else Box(Modifier.fillMaxWidth().aspectRatio(1f), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            ActionPill(tr("保存"), {
                scope.launch {
                    val bytes = ImageSearchApi.download(target.image.originalUrl, target.source.referer)
                    val saved = bytes != null && withContext(Dispatchers.IO) {
                        runCatching {
                            ImageIo.saveBytesToToolDir(context, "聚合搜图", "${target.source.id}_${ImageIo.timestamp()}.jpg", bytes, "image/jpeg")
                        }.isSuccess
                    }
                    withContext(Dispatchers.Main) {
                        Toast.makeText(context, trNow(if (saved) "已保存到相册" else "保存失败"), Toast.LENGTH_SHORT).show()
                    }
                }
            }, primary = true)
        }
        return
    }

    ToolPage(tr("聚合搜图"), tr("堆糖 · 百度 · Unsplash 多源图片聚合"), onBack) {
        fun search() {
            hint = if (input.isBlank()) trNow("请输入关键词") else null
            if (input.isNotBlank()) query = input.trim()
        }
        OutlinedTextField(
            input, { input = it }, Modifier.fillMaxWidth(), label = { Text(tr("关键词")) }, singleLine = true,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search), keyboardActions = KeyboardActions(onSearch = { search() }),
        )
        ActionPill(tr("搜索"), { search() }, primary = true)
        hint?.let { StatusLine(it) }
        ChoiceChips(ImageSearchApi.sources, { it.name }, { it.id == sourceId }) { sourceId = it.id }
        if (query.isBlank()) return@ToolPage
        state.items.chunked(3).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                row.forEach { img ->
                    val bmp = rememberRemoteImage(img.thumbUrl, 360)
                    val cell = Modifier.weight(1f).aspectRatio(0.75f).clip(RoundedCornerShape(10.dp)).clickable { preview = PreviewTarget(img, source) }
                    if (bmp != null) Image(bmp, tr("图片"), cell, contentScale = ContentScale.Crop) else Box(cell)
                }
                repeat(3 - row.size) { Spacer(Modifier.weight(1f)) }
            }
        }
        val err = state.error
        when {
            state.loading -> Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            err != null -> {
                StatusLine(err)
                ActionPill(tr("重试"), { more++ })
            }
            state.items.isEmpty() -> StatusLine(tr("没有找到图片，换个关键词试试"), isError = false)
            state.hasMore -> ActionPill(tr("加载更多"), { more++ })
            else -> ToolCard { Text(tr("共 %d 张，没有更多了").format(state.items.size)) }
        }
    }
}
