/*
 * A drawing board: a white canvas for freehand and shape tools, mosaic and eraser, with two-finger
 * pan and zoom, undo and redo, and image export. Every piece of board state lives in its own
 * remembered holder. The same holders go to DrawGestureHandler for input and to ExportAction for
 * the button, so all of them share one set of values. Strokes are kept in drawing coordinates and
 * shown through a translate plus a scale about the canvas centre, which toWorld reverses.
 * drawStrokes paints both the live canvas and the bitmap from renderDrawing.
 */
package com.quaviro.toolbox.ui.screens.drawing

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.data.trNow
import com.quaviro.toolbox.ui.screens.media.MediaPage
import com.quaviro.toolbox.ui.screens.media.MediaStatusBar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Colours are ARGB Longs; drawStrokes converts a stroke's colour to an Int for the Paint.
 */
private val palette = listOf(0xFF000000L, 0xFFF44336L, 0xFFFF9800L, 0xFF4CAF50L, 0xFF2196F3L, 0xFF9C27B0L)

/** 画板：画笔、形状、马赛克与橡皮擦，双指平移缩放，撤销/重做，导出 PNG。 */
@Composable
fun DrawingBoardScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val canvasSize = remember { mutableStateOf(IntSize.Zero) }
    val offset = remember { mutableStateOf(Offset.Zero) }
    val zoom = remember { mutableFloatStateOf(1f) }
    val tool = remember { mutableStateOf(DrawTool.CURVE) }
    val color = remember { mutableStateOf(palette[0]) }
    val width = remember { mutableFloatStateOf(8f) }
    // Drawn after the committed strokes. The undo and redo buttons and export work only on
    // strokes.
    val active = remember { mutableStateOf<DrawStroke?>(null) }
    val strokes = remember { mutableStateOf<List<DrawStroke>>(emptyList()) }
    // Undo moves the last stroke from strokes to here, and redo moves this list's last item back,
    // so each list's tail is the next to move.
    val redoStack = remember { mutableStateOf<List<DrawStroke>>(emptyList()) }
    val exporting = remember { mutableStateOf(false) }
    val message = remember { mutableStateOf("") }
    val messageError = remember { mutableStateOf(false) }
    // Updated together with canvasSize by onSizeChanged; both stay 0 until the first layout.
    val exportWidth = remember { mutableIntStateOf(0) }
    val exportHeight = remember { mutableIntStateOf(0) }

    MediaPage(tr("画板"), onBack) {
        Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            for (t in DrawTool.entries) FilterChip(selected = tool.value == t, onClick = { tool.value = t }, label = { Text(tr(t.label)) })
        }
        // pointerInput is keyed on Unit, so the handler is built once. It receives the state
        // holders, not their values, so it sees later changes to tool, colour and width.
        Box(
            Modifier.fillMaxWidth().aspectRatio(0.8f).clip(RoundedCornerShape(18.dp)).clipToBounds()
                .border(1.dp, MaterialTheme.colorScheme.outlineVariant, RoundedCornerShape(18.dp))
                .background(Color.White)
                .onSizeChanged { canvasSize.value = it; exportWidth.intValue = it.width; exportHeight.intValue = it.height }
                .semantics { contentDescription = trNow("画布") }
                .pointerInput(Unit, DrawGestureHandler(canvasSize, offset, zoom, tool, color, width, active, strokes, redoStack)),
        ) {
            Canvas(Modifier.fillMaxSize()) {
                // Scaling about c happens first, then the move by offset; this is the same mapping
                // toWorld reverses.
                val c = Offset(size.width / 2f, size.height / 2f)
                withTransform({ translate(offset.value.x, offset.value.y); scale(zoom.floatValue, zoom.floatValue, c) }) {
                    // The active stroke is appended last so it is drawn above every committed
                    // stroke.
                    drawIntoCanvas { drawStrokes(it.nativeCanvas, strokes.value + listOfNotNull(active.value)) }
                }
            }
        }
        Spacer(Modifier.height(10.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            for (argb in palette) {
                // The selected colour gets a 3 dp border. The click label drops the alpha byte, so
                // 0xFF123456 reads "#123456".
                Box(Modifier.size(30.dp).clip(CircleShape).background(Color(argb)).border(if (color.value == argb) 3.dp else 1.dp, MaterialTheme.colorScheme.outline, CircleShape)
                    .clickable(onClickLabel = "#%06X".format(argb and 0xFFFFFF)) { color.value = argb })
            }
        }
        Text("${tr("粗细")} ${width.floatValue.roundToInt()} px", fontSize = 13.sp)
        Slider(width.floatValue, { width.floatValue = it }, valueRange = 1f..60f)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedButton(onClick = { strokes.value.lastOrNull()?.let { s -> strokes.value = strokes.value.dropLast(1); redoStack.value = redoStack.value + s } }, enabled = strokes.value.isNotEmpty()) { Text(tr("撤销")) }
            OutlinedButton(onClick = { redoStack.value.lastOrNull()?.let { s -> redoStack.value = redoStack.value.dropLast(1); strokes.value = strokes.value + s } }, enabled = redoStack.value.isNotEmpty()) { Text(tr("重做")) }
            // Clear empties both stacks, so it cannot be undone, and it also resets zoom and pan.
            OutlinedButton(onClick = { strokes.value = emptyList(); redoStack.value = emptyList(); zoom.floatValue = 1f; offset.value = Offset.Zero }) { Text(tr("清空")) }
        }
        if (message.value.isNotEmpty()) {
            Spacer(Modifier.height(10.dp))
            MediaStatusBar(message.value, isError = messageError.value)
        }
        Spacer(Modifier.height(12.dp))
        Button(
            onClick = ExportAction(context, scope, exporting, messageError, message, exportWidth, exportHeight, strokes),
            enabled = !exporting.value,
            modifier = Modifier.fillMaxWidth().height(48.dp),
        ) { Text(if (exporting.value) tr("导出中…") else tr("导出 PNG")) }
        Spacer(Modifier.height(28.dp))
    }
}

/**
 * Screen point to drawing coordinates: the view is scaled by [zoom] about the canvas centre and
 * then moved by [offset], so this undoes both.
 */
internal fun toWorld(canvasSize: MutableState<IntSize>, offset: MutableState<Offset>, zoom: MutableFloatState, p: Offset): Offset {
    val c = Offset(canvasSize.value.width / 2f, canvasSize.value.height / 2f)
    // Example: a board of 800 × 1000 (c = 400, 500), zoom 2, offset (100, 0). Screen point (600,
    // 500) gives ((600 - 100 - 400) / 2 + 400, 500) = (450, 500). Going forward, 450 scaled about
    // 400 is 500, plus 100 is 600 again.
    return (p - offset.value - c) / zoom.floatValue + c
}

/** Draws [strokes] in order; the eraser paints the white board colour, the mosaic grey cells. */
internal fun drawStrokes(canvas: android.graphics.Canvas, strokes: List<DrawStroke>) {
    // One Paint is reused for every stroke, so width, colour and style are set again on each pass
    // because dots and mosaic cells switch it to FILL.
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeCap = Paint.Cap.ROUND; strokeJoin = Paint.Join.ROUND }
    for (s in strokes) {
        // Each stroke needs at least one point, since first() throws on an empty list. The shape
        // tools use only the first and last points.
        val a = s.points.first()
        val b = s.points.last()
        paint.strokeWidth = s.width
        paint.color = if (s.tool == DrawTool.ERASER) android.graphics.Color.WHITE else s.color.toInt()
        paint.style = Paint.Style.STROKE
        when (s.tool) {
            DrawTool.CURVE, DrawTool.ERASER -> {
                // A single-point curve or eraser becomes a filled dot whose diameter equals width;
                // continue skips the path.
                if (s.points.size == 1) { paint.style = Paint.Style.FILL; canvas.drawCircle(a.x, a.y, s.width / 2f, paint); continue }
                val path = Path().apply { moveTo(a.x, a.y); s.points.drop(1).forEach { lineTo(it.x, it.y) } }
                canvas.drawPath(path, paint)
            }
            DrawTool.LINE -> canvas.drawLine(a.x, a.y, b.x, b.y, paint)
            // min/max order the corners, so a rectangle dragged up or left draws the same as one
            // dragged down-right.
            DrawTool.RECT -> canvas.drawRect(min(a.x, b.x), min(a.y, b.y), max(a.x, b.x), max(a.y, b.y), paint)
            // The centre is the first point and the radius is the distance to the last: (0, 0) to
            // (30, 40) gives 50.
            DrawTool.CIRCLE -> canvas.drawCircle(a.x, a.y, hypot(b.x - a.x, b.y - a.y), paint)
            DrawTool.OVAL -> canvas.drawOval(RectF(min(a.x, b.x), min(a.y, b.y), max(a.x, b.x), max(a.y, b.y)), paint)
            DrawTool.MOSAIC -> {
                paint.style = Paint.Style.FILL
                // Cells are at least 4 px. Each point maps to the grid cell that contains it, and
                // the set draws each cell once. With width 10, (25, 37) is cell (2, 3), filled
                // over 20..30 × 30..40 in the odd-sum colour.
                val cell = max(4f, s.width)
                val cells = s.points.map { (it.x / cell).toInt() to (it.y / cell).toInt() }.toSet()
                for ((cx, cy) in cells) {
                    paint.color = if ((cx + cy) % 2 == 0) 0xFFBDBDBD.toInt() else 0xFF9E9E9E.toInt()
                    canvas.drawRect(cx * cell, cy * cell, (cx + 1) * cell, (cy + 1) * cell, paint)
                }
            }
        }
    }
}

/** The drawing on a white board of [w] × [h] pixels, as on screen at zoom 1. */
internal fun renderDrawing(w: Int, h: Int, strokes: List<DrawStroke>): Bitmap {
    // createBitmap rejects a zero size, so before the first layout (0 × 0) a 1 × 1 bitmap is made.
    val bitmap = Bitmap.createBitmap(max(1, w), max(1, h), Bitmap.Config.ARGB_8888)
    val canvas = android.graphics.Canvas(bitmap)
    canvas.drawColor(android.graphics.Color.WHITE)
    drawStrokes(canvas, strokes)
    return bitmap
}

/** Refuses an empty board with its message; otherwise renders and saves it. */
internal fun export(
    context: Context, scope: CoroutineScope, exporting: MutableState<Boolean>, messageError: MutableState<Boolean>,
    message: MutableState<String>, exportWidth: MutableState<Int>, exportHeight: MutableState<Int>, strokes: MutableState<List<DrawStroke>>,
) {
    // An empty board never starts a save; the message is shown as an error.
    if (strokes.value.isEmpty()) {
        messageError.value = true
        message.value = trNow("画板是空的，先画点什么吧")
        return
    }
    // Set before launching, so the button is disabled at once and a second tap cannot start
    // another save.
    exporting.value = true
    scope.launch {
        // saveDrawing runs on the IO dispatcher. A null result is reported as a failure, and the
        // states below are set back on the scope's own dispatcher.
        val uri = withContext(Dispatchers.IO) { saveDrawing(context, exportWidth, exportHeight, strokes) }
        exporting.value = false
        messageError.value = uri == null
        message.value = if (uri != null) trNow("已保存到会点工具箱/") + trNow("画板") else trNow("保存失败")
    }
}
