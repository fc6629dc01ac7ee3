/*
 * Lists imported PDFs and imports new ones, either from the document picker or from a URI handed
 * over through PdfIncoming. Picking an item switches to a paged reader. PdfReaderScreen holds the
 * list, the item being read, an error message and a pending removal; while an item is open it
 * composes only PdfPages and returns early. PdfPages opens the document through PdfHandle, renders
 * each page to a bitmap on the IO dispatcher at screen width, and saves the first visible page as
 * reading progress in PdfStore. The list shows that progress and is reloaded when the reader
 * closes.
 */
package com.quaviro.toolbox.ui.screens.pdf

import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.files.FileOps
import com.quaviro.toolbox.data.pdf.PdfIncoming
import com.quaviro.toolbox.data.pdf.PdfItem
import com.quaviro.toolbox.data.pdf.PdfStore
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.data.trNow
import com.quaviro.toolbox.ui.components.themedCardTint
import com.quaviro.toolbox.ui.screens.media.MediaHeader
import com.quaviro.toolbox.ui.screens.media.MediaStatusBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** PDF 阅读器：导入（或由外部打开传入）PDF，列表、移除；阅读页可缩放拖动，记住读到的页。 */
@Composable
fun PdfReaderScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Loaded on first composition only. Every later change (import, removal, closing the reader)
    // reassigns it from PdfStore.load instead of editing it in place.
    var items by remember { mutableStateOf(PdfStore.load(context)) }
    var reading by remember { mutableStateOf<PdfItem?>(null) }
    var message by remember { mutableStateOf<String?>(null) }
    var removing by remember { mutableStateOf<PdfItem?>(null) }

    // Clears any earlier error and runs the import on the IO dispatcher. On success it reloads the
    // list and opens the new item straight away; on failure only the message changes and the list
    // stays as it was.
    fun importUri(uri: android.net.Uri) {
        message = null
        scope.launch {
            when (val r = withContext(Dispatchers.IO) { PdfStore.import(context, uri) }) {
                is PdfStore.ImportResult.Success -> { items = PdfStore.load(context); reading = r.item }
                is PdfStore.ImportResult.Error -> message = trNow(r.message)
            }
        }
    }
    // A cancelled picker delivers null, which is ignored.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { it?.let(::importUri) }
    // 外部 VIEW 传入的 PDF：取走后直接导入并打开。
    LaunchedEffect(Unit) { PdfIncoming.uri?.let { PdfIncoming.uri = null; importUri(it) } }

    // While an item is open, the reader replaces the whole screen. Because of the early return,
    // the list's BackHandler and the removal dialog are not composed, so back goes to the reader's
    // onClose.
    reading?.let { item ->
        PdfPages(item, onClose = { reading = null; items = PdfStore.load(context) })
        return
    }
    BackHandler(onBack = onBack)
    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.surface, contentColor = MaterialTheme.colorScheme.onSurface) {
        Column(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()) {
            MediaHeader(tr("会点-PDF阅读器"), onBack) {
                IconButton(onClick = { picker.launch(arrayOf("application/pdf")) }, content = ComposableSingletons.importIcon)
            }
            Column(Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                message?.let { MediaStatusBar(it, isError = true) }
                if (items.isEmpty()) {
                    Text(tr("还没有导入 PDF"), color = MaterialTheme.colorScheme.onSurfaceVariant)
                    Button(onClick = { picker.launch(arrayOf("application/pdf")) }, content = ComposableSingletons.importButtonLabel)
                }
            }
            LazyColumn(Modifier.weight(1f).padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                items(items.size, key = { items[it].id }) { i ->
                    val item = items[i]
                    Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(20.dp), color = themedCardTint()) {
                        Row(Modifier.clickable { reading = item }.padding(start = 16.dp, top = 8.dp, bottom = 8.dp),
                            verticalAlignment = Alignment.CenterVertically) {
                            Column(Modifier.weight(1f)) {
                                Text(item.displayName, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                                // Stored progress is a zero-based page index, so one is added for
                                // display: a saved index of 0 reads as page 1.
                                Text("${item.pageCount} ${tr("页")} · ${FileOps.formatSize(item.sizeBytes)} · " +
                                    "${tr("读到第")} ${PdfStore.readProgress(context, item.id) + 1} ${tr("页")}",
                                    fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                            }
                            IconButton(onClick = { removing = item }, content = ComposableSingletons.moreIcon)
                        }
                    }
                }
            }
        }
    }
    // Confirming removes the item from the store, reloads the list and clears the pending item.
    // Dismissing only clears it.
    removing?.let { item ->
        AlertDialog(
            onDismissRequest = { removing = null },
            title = { Text(item.displayName) },
            text = ComposableSingletons.removeConfirmText,
            confirmButton = { TextButton(onClick = { PdfStore.remove(context, item.id); items = PdfStore.load(context); removing = null }, content = ComposableSingletons.removeLabel) },
            dismissButton = { TextButton(onClick = { removing = null }, content = ComposableSingletons.cancelLabel) },
        )
    }
}

/** 阅读页：逐页渲染，双指缩放、拖动平移，按钮缩放；读到的页写回 PdfStore。 */
@Composable
private fun PdfPages(item: PdfItem, onClose: () -> Unit) {
    val context = LocalContext.current
    BackHandler(onBack = onClose)
    // Opening can throw. A failure becomes null, which the reader shows as an error line with zero
    // pages. Keyed on item.id, so one handle serves the whole visit.
    val handle = remember(item.id) { runCatching { PdfHandle(context, item) }.getOrNull() }
    // Closes the handle when the reader leaves composition or a new handle replaces it.
    DisposableEffect(handle) { onDispose { handle?.close() } }
    LaunchedEffect(item.id) { PdfStore.markOpened(context, item.id) }
    var scale by remember { mutableFloatStateOf(1f) }
    var offset by remember { mutableStateOf(Offset.Zero) }
    // Restores the saved page, clamped to the last page index. coerceAtLeast(0) stops an item with
    // 0 pages from producing -1. Example: a saved index of 12 with pageCount 10 starts at index 9.
    val list = rememberLazyListState(initialFirstVisibleItemIndex = PdfStore.readProgress(context, item.id).coerceAtMost((item.pageCount - 1).coerceAtLeast(0)))
    // Saves progress on every change of the first visible index, so the stored page is the topmost
    // visible one.
    LaunchedEffect(list) { snapshotFlow { list.firstVisibleItemIndex }.collect { PdfStore.writeProgress(context, item.id, it) } }
    // Pages are rendered at the full screen width in pixels whatever the zoom, so zooming scales
    // the existing bitmap rather than rendering it again.
    val widthPx = with(LocalDensity.current) { LocalConfiguration.current.screenWidthDp.dp.roundToPx() }

    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.surface, contentColor = MaterialTheme.colorScheme.onSurface) {
        Column(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()) {
            MediaHeader(item.displayName, onClose) {
                // Each tap divides the scale by 1.25 and keeps it within [1, 5]. Reaching 1 also
                // resets the pan, so an unzoomed page is never left shifted. From 1.25, one tap
                // gives exactly 1.
                IconButton(onClick = { scale = (scale / 1.25f).coerceIn(1f, 5f); if (scale == 1f) offset = Offset.Zero }, content = ComposableSingletons.zoomOutIcon)
                // Zooming in keeps the current pan. The scale steps 1 → 1.25 → 1.5625 and so on,
                // capped at 5.
                IconButton(onClick = { scale = (scale * 1.25f).coerceIn(1f, 5f) }, content = ComposableSingletons.zoomInIcon)
            }
            // Uses the handle's page count rather than item.pageCount, so a document that failed
            // to open lists no pages.
            val count = handle?.pageCount ?: 0
            Text(if (handle == null) tr("无法打开该 PDF") else "${tr("第")} ${list.firstVisibleItemIndex + 1} / $count ${tr("页")} · ${(scale * 100).toInt()}%",
                Modifier.padding(horizontal = 16.dp), fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            // The gesture detector and graphicsLayer sit on the whole list, so scale and offset
            // apply to all pages together. They act at draw time, leaving layout and scroll
            // positions unchanged, and clipToBounds keeps the enlarged content inside the list
            // area.
            LazyColumn(
                Modifier.weight(1f).fillMaxWidth().clipToBounds()
                    .pointerInput(Unit) {
                        // A pinch multiplies the scale by the gesture's zoom factor. At scale 1
                        // the offset is forced to zero, so panning works only while zoomed.
                        detectTransformGestures { _, pan, zoom, _ ->
                            scale = (scale * zoom).coerceIn(1f, 5f)
                            offset = if (scale == 1f) Offset.Zero else offset + pan
                        }
                    }
                    .graphicsLayer { scaleX = scale; scaleY = scale; translationX = offset.x; translationY = offset.y },
                state = list,
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Each page renders on IO and starts again when its index or the width changes.
                // Until the bitmap arrives, or when render gives null, a placeholder with the page
                // number is shown.
                items(count) { index ->
                    val bitmap by androidx.compose.runtime.produceState<android.graphics.Bitmap?>(null, index, widthPx) {
                        value = withContext(Dispatchers.IO) { handle?.render(index, widthPx) }
                    }
                    bitmap?.let { Image(it.asImageBitmap(), "${tr("第")} ${index + 1} ${tr("页")}", Modifier.fillMaxWidth(), contentScale = ContentScale.FillWidth) }
                        ?: Text("${tr("第")} ${index + 1} ${tr("页")}", Modifier.padding(24.dp))
                }
            }
        }
    }
}
