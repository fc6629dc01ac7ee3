/*
 * Lists saved bead patterns and opens one for editing. The list part loads papers from BeadStore
 * and creates new ones from a picked photo or a JSON document. Each new paper is stored, the list
 * reloaded, and the paper opened in BeadEditor; while a paper is open the list isn't composed and
 * Back closes the editor. The editor keeps cell codes in memory, rebuilds the pattern from them on
 * every recomposition, and paints cells by tap through the inverse of its zoom and pan transform.
 * Changes reach the store only on Save, and files only on export.
 */
package com.quaviro.toolbox.ui.screens.bead

import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.AppPaths
import com.quaviro.toolbox.data.bead.BeadCatalog
import com.quaviro.toolbox.data.bead.BeadStore
import com.quaviro.toolbox.data.bead.SavedBeadPaper
import com.quaviro.toolbox.data.media.ImageIo
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.data.trNow
import com.quaviro.toolbox.ui.components.themedCardTint
import com.quaviro.toolbox.ui.screens.media.MediaHeader
import com.quaviro.toolbox.ui.screens.media.MediaPage
import com.quaviro.toolbox.ui.screens.media.MediaStatusBar
import com.quaviro.toolbox.ui.screens.media.rememberPhotoPicker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The tool's folder name under Pictures/会点工具箱. */
internal const val BeadToolName = "拼豆图纸"

/** 拼豆图纸：图片转拼豆网格（色板配色 + 用量清单），编辑格子，保存/重开图纸，导出 PNG 与 JSON。 */
@Composable
fun BeadPatternScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // papers is a snapshot that is reloaded from BeadStore after each add or save, not a live view
    // of the store.
    val papers = remember { mutableStateOf(BeadStore.load(context)) }
    val detail = remember { mutableStateOf<SavedBeadPaper?>(null) }
    val busy = remember { mutableStateOf(false) }
    val message = remember { mutableStateOf<String?>(null) }
    val messageError = remember { mutableStateOf(false) }
    // Both import paths finish here. busy is cleared first, so the buttons come back on either
    // outcome. A null paper shows the failure in error style and leaves the list alone; otherwise
    // the paper is stored, the list reloaded, any message cleared, and the editor opened.
    fun opened(paper: SavedBeadPaper?, failure: String) {
        busy.value = false
        if (paper == null) { messageError.value = true; message.value = failure; return }
        BeadStore.add(context, paper)
        papers.value = BeadStore.load(context)
        message.value = null
        detail.value = paper
    }
    // busy is raised before the coroutine starts, so the generate button is disabled and
    // relabelled while the image is turned into a paper.
    val pickImage = rememberPhotoPicker { uri -> busy.value = true; scope.launch { opened(generatePaperFrom(context, uri), trNow("无法读取该图片")) } }
    // The OpenDocument contract returns a null uri when nothing is chosen, and then nothing starts
    // and busy stays false.
    val pickJson = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) { busy.value = true; scope.launch { opened(readPaperJson(context, uri), trNow("不是有效的拼豆图纸 JSON")) } }
    }
    // The handler is enabled only while a paper is open, so Back first closes the editor. With no
    // paper open, Back goes on to whoever handles it next.
    BackHandler(enabled = detail.value != null) { detail.value = null }

    val open = detail.value
    // The early return makes the editor replace the whole list UI rather than draw on top of it.
    if (open != null) {
        // onSaved reloads the list and reassigns detail to the saved copy. It has the same id, so
        // the editor's state keyed on paper.id is kept.
        BeadEditor(open, onBack = { detail.value = null }) { saved -> papers.value = BeadStore.load(context); detail.value = saved }
        return
    }
    val list = papers.value
    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.surface, contentColor = MaterialTheme.colorScheme.onSurface) {
        Column(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()) {
            Spacer(Modifier.height(8.dp))
            MediaHeader(tr("拼豆图纸"), onBack)
            LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                item {
                    Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                        Button(onClick = pickImage, enabled = !busy.value, modifier = Modifier.weight(1f).height(48.dp)) { Text(tr(if (busy.value) "生成中…" else "从图片生成")) }
                        // text/plain is accepted alongside application/json, so JSON files that a
                        // provider labels as plain text can still be picked.
                        OutlinedButton(onClick = { pickJson.launch(arrayOf("application/json", "text/plain")) }, modifier = Modifier.weight(1f).height(48.dp)) { Text(tr("导入 JSON")) }
                    }
                }
                // The status row exists only while a message is set; its style comes from
                // messageError.
                message.value?.let { item { MediaStatusBar(it, isError = messageError.value) } }
                item { Text("${tr("我的图纸")} · ${list.size}", fontSize = 15.sp, fontWeight = FontWeight.SemiBold) }
                // keyOf is built from each paper's id, and the non-null assertion on its result
                // throws if a key comes back null.
                val keyOf = BeadPatternItemKey({ it.id }, list)
                // The content-type lambda always yields null through BeadPatternNullContentType,
                // whatever the row.
                items(list.size, key = { keyOf(it)!! }, contentType = BeadPatternContentType({ BeadPatternNullContentType(it) as String? }, list)) { i ->
                    val paper = list[i]
                    Surface(onClick = BeadPatternDetailAction(paper, detail), shape = RoundedCornerShape(16.dp), color = themedCardTint(), modifier = Modifier.fillMaxWidth()) {
                        Column(Modifier.padding(14.dp)) {
                            Text(paper.name, fontSize = 14.sp, fontWeight = FontWeight.Medium)
                            // pattern() can return null for a paper whose data can't be read, and
                            // then the colour count shows 0.
                            Text("${paper.gridSize} × ${paper.gridSize} · ${paper.pattern()?.colorCount ?: 0} ${tr("色")}", fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                        }
                    }
                }
                if (list.isEmpty()) item { Text(tr("还没有图纸，从一张图片开始吧。"), fontSize = 13.sp, color = MaterialTheme.colorScheme.onSurfaceVariant) }
            }
        }
    }
}

/** One paper: the grid (pinch to zoom and pan, tap to paint a cell), the colours in use, save and export. */
@Composable
private fun BeadEditor(paper: SavedBeadPaper, onBack: () -> Unit, onSaved: (SavedBeadPaper) -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Editor state is keyed on paper.id, so opening a different paper resets codes, zoom, pan,
    // brush and message. Reassigning a paper with the same id keeps them.
    val codes = remember(paper.id) { mutableStateOf(paper.codes) }
    val zoom = remember(paper.id) { mutableFloatStateOf(1f) }
    val offset = remember(paper.id) { mutableStateOf(Offset.Zero) }
    // The palette is rebuilt only when paletteType changes. The brush starts on its first colour,
    // and first() throws on an empty palette.
    val palette = remember(paper.paletteType) { BeadCatalog.palette(paper.paletteType) }
    val brush = remember(paper.id) { mutableStateOf(palette.first()) }
    val message = remember(paper.id) { mutableStateOf<String?>(null) }
    val messageError = remember(paper.id) { mutableStateOf(false) }
    // current is the open paper with the edited codes. It and its pattern are rebuilt on every
    // recomposition, while paper itself stays unchanged until Save.
    val current = paper.copy(codes = codes.value)
    val pattern = current.pattern()
    val n = paper.gridSize
    // report shows either the target folder plus the format name or a save-failed line; a failure
    // switches the status bar to error style.
    fun report(ok: Boolean, what: String) { messageError.value = !ok; message.value = if (ok) trNow("已保存到会点工具箱/") + trNow(BeadToolName) + " · " + what else trNow("保存失败") }

    MediaPage(paper.name, onBack) {
        // A paper whose pattern can't be built shows only the error, skipping the grid, palette
        // and buttons.
        if (pattern == null) { MediaStatusBar(tr("图纸数据已损坏"), isError = true); return@MediaPage }
        Spacer(Modifier.height(10.dp))
        Box(
            Modifier.fillMaxWidth().aspectRatio(1f).clipToBounds().background(Color.White)
                .border(1.dp, MaterialTheme.colorScheme.outlineVariant)
                .semantics { contentDescription = trNow("拼豆网格") }
                .pointerInput(paper.id, BeadEditorGestureHandler(zoom, offset))
                .pointerInput(paper.id) {
                    // The canvas draws content translated by offset and then scaled by zoom about
                    // the centre c, so a screen point p maps back to content by (p - offset - c) /
                    // zoom + c. With a 1000 px box, zoom 2 and no pan, a tap at (600, 600) maps to
                    // (550, 550).
                    detectTapGestures { p ->
                        val c = Offset(size.width / 2f, size.height / 2f)
                        val w = (p - offset.value - c) / zoom.floatValue + c
                        // Column is the fraction of the width times n, truncated. With n = 10, 550
                        // / 1000 * 10 = 5.5, which gives column 5.
                        val col = (w.x / size.width * n).toInt()
                        val row = (w.y / size.height * n).toInt()
                        // Codes are stored row-major as n × n entries, so row 2, column 3 with n =
                        // 10 is index 23. A new list is assigned so the state change is seen, and
                        // indices out of range are ignored.
                        if (col in 0 until n && row in 0 until n) codes.value = codes.value.toMutableList().also { it[row * n + col] = brush.value.code }
                    }
                },
        ) {
            Canvas(Modifier.fillMaxWidth().aspectRatio(1f)) {
                // The box and canvas are square through aspectRatio(1f), so one cell size serves
                // both axes.
                val cell = size.width / n
                // This is the same translate-then-scale-about-centre transform that the tap
                // handler inverts; zoom and pan are read here, so the grid redraws when they
                // change.
                withTransform({ translate(offset.value.x, offset.value.y); scale(zoom.floatValue, zoom.floatValue, Offset(size.width / 2f, size.height / 2f)) }) {
                    for (r in 0 until n) for (q in 0 until n) {
                        // A radius of 0.45 cell leaves a gap of 0.1 cell between neighbouring
                        // beads.
                        drawCircle(Color(pattern.colors[r][q].argb), cell * 0.45f, Offset((q + 0.5f) * cell, (r + 0.5f) * cell))
                    }
                    // Grid lines are drawn only when a cell is wider than 6 px on screen, with n +
                    // 1 lines in each direction. For n = 50 on a 300 px canvas, a cell is exactly
                    // 6 px, so lines appear only when zoomed in.
                    if (cell * zoom.floatValue > 6f) for (i in 0..n) {
                        drawRect(Color.LightGray, Offset(i * cell, 0f), Size(0.5f, size.height))
                        drawRect(Color.LightGray, Offset(0f, i * cell), Size(size.width, 0.5f))
                    }
                }
            }
        }
        Spacer(Modifier.height(8.dp))
        Text("${tr("画笔")} ${brush.value.code} ${tr(brush.value.name)}", fontSize = 13.sp)
        Row(Modifier.horizontalScroll(rememberScrollState()).padding(vertical = 6.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            for (c in palette) {
                // The chosen colour gets a 3 dp border instead of 1 dp; its code serves as the
                // accessibility label for the click.
                Box(Modifier.size(28.dp).background(Color(c.argb), CircleShape).border(if (brush.value == c) 3.dp else 1.dp, MaterialTheme.colorScheme.outline, CircleShape)
                    .clickable(onClickLabel = c.code) { brush.value = c })
            }
        }
        Text("${pattern.beadCount} ${tr("颗")} · ${pattern.colorCount} ${tr("色")}", fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
        // usage pairs each colour in the pattern with its bead count, one row each.
        for ((color, count) in pattern.usage) {
            Row(Modifier.padding(vertical = 3.dp), verticalAlignment = Alignment.CenterVertically) {
                Box(Modifier.size(16.dp).background(Color(color.argb), CircleShape))
                Text("  ${color.code}  ${tr(color.name)}", fontSize = 13.sp, modifier = Modifier.weight(1f))
                Text("$count", fontSize = 13.sp)
            }
        }
        message.value?.let { Spacer(Modifier.height(8.dp)); MediaStatusBar(it, isError = messageError.value) }
        Spacer(Modifier.height(12.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The store is updated before onSaved, so the list that the parent reloads already
            // holds the edit.
            Button(onClick = { BeadStore.update(context, current); onSaved(current); messageError.value = false; message.value = trNow("图纸已保存") }, modifier = Modifier.weight(1f)) { Text(tr("保存")) }
            // The export runs in a coroutine; any non-null result from exportPngResult is reported
            // as saved.
            OutlinedButton(onClick = { scope.launch { report(exportPngResult(pattern, current, false, context) != null, "PNG") } }, modifier = Modifier.weight(1f)) { Text(tr("导出 PNG")) }
            OutlinedButton(onClick = {
                scope.launch {
                    // A file under 会点工具箱/拼豆图纸, as the notes' Markdown export does:
                    // MediaStore.Images takes images only.
                    val ok = AppPaths.ensureStorageAccess(context) && withContext(Dispatchers.IO) {
                        // If storage access is refused, && skips the write entirely. A null from
                        // fileIn makes the !! throw, and runCatching turns that, like any write
                        // error, into ok = false.
                        runCatching { AppPaths.fileIn(AppPaths.toolDir(BeadToolName), "bead_${ImageIo.timestamp()}.json")!!.writeText(BeadStore.toJsonText(current)) }.isSuccess
                    }
                    report(ok, "JSON")
                }
            }, modifier = Modifier.weight(1f)) { Text(tr("导出 JSON")) }
        }
        Spacer(Modifier.height(28.dp))
    }
}
