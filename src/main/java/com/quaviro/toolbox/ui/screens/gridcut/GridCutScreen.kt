/*
 * Frames a picked photo in a square box where it can be dragged and zoomed, draws a 3×3 guide over
 * it, and saves the framed square as nine tiles. Zoom and offset are shared Compose states, and
 * both are handed to TransformGestureHandler together with the bitmap and box size. The Canvas
 * scales and shifts the bitmap by these states, and clampOffset bounds the pan with the same scale
 * formula. cut passes them, with the measured box size, to countTiles on Dispatchers.IO, then
 * turns the number of saved tiles into a status message.
 */
package com.quaviro.toolbox.ui.screens.gridcut

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.data.trNow
import com.quaviro.toolbox.ui.components.themedCardTint
import com.quaviro.toolbox.ui.screens.media.MediaPage
import com.quaviro.toolbox.ui.screens.media.MediaStatusBar
import com.quaviro.toolbox.ui.screens.media.PickImageCard
import com.quaviro.toolbox.ui.screens.media.rememberPhotoPicker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/** 九宫格切图：1:1 取景框内拖动、缩放图片，切成 3×3 九张保存。 */
@Composable
fun GridCutScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val bitmap = remember { mutableStateOf<Bitmap?>(null) }
    val name = remember { mutableStateOf<String?>(null) }
    val loading = remember { mutableStateOf(false) }
    val exporting = remember { mutableStateOf(false) }
    val boxSize = remember { mutableStateOf(IntSize.Zero) }
    val zoom = remember { mutableStateOf(1f) }
    val offset = remember { mutableStateOf(Offset.Zero) }
    val message = remember { mutableStateOf<String?>(null) }
    val messageError = remember { mutableStateOf(false) }
    // The picker hands the current zoom and offset holders to pickImage along with the bitmap and
    // name states.
    val pick = rememberPhotoPicker { uri -> scope.launch { pickImage(loading, message, context, uri, bitmap, name, zoom, offset) } }

    MediaPage(tr("九宫格切图"), onBack, actions = {
        if (bitmap.value != null) TextButton(onClick = pick, content = EditButtonContent)
    }) {
        Spacer(Modifier.height(16.dp))
        val bmp = bitmap.value
        if (bmp == null) {
            PickImageCard(tr(if (loading.value) "读取中…" else "选择图片"), tr("在 1:1 取景框内拖动、缩放后切成九张")) { pick() }
        } else {
            Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(26.dp), color = themedCardTint()) {
                // The conversion runs once per bitmap rather than on every recomposition.
                val img = remember(bmp) { bmp.asImageBitmap() }
                Box(
                    Modifier.padding(12.dp).fillMaxWidth().aspectRatio(1f).clipToBounds().background(Color.Black)
                        .onSizeChanged { boxSize.value = it }
                        .pointerInput(bmp, TransformGestureHandler(zoom, offset, bitmap, boxSize)),
                ) {
                    Canvas(Modifier.fillMaxSize()) {
                        val box = boxSize.value
                        // Before the box is measured its width is 0, which would give a scale of
                        // 0, so nothing is drawn.
                        if (box.width == 0) return@Canvas
                        // The short side fills the box at zoom 1. A 4000×3000 image in a 1000 px
                        // box gives s = 1000 / 3000 ≈ 0.333, so it is drawn about 1333×1000.
                        val s = box.width.toFloat() / min(bmp.width, bmp.height) * zoom.value
                        val w = bmp.width * s
                        val h = bmp.height * s
                        drawImage(
                            img,
                            dstOffset = IntOffset(((box.width - w) / 2f + offset.value.x).roundToInt(), ((box.height - h) / 2f + offset.value.y).roundToInt()),
                            dstSize = IntSize(w.roundToInt(), h.roundToInt()),
                        )
                        // Two lines on each axis, at one third and two thirds, mark the nine
                        // tiles.
                        for (i in 1..2) {
                            val x = size.width * i / 3f
                            val y = size.height * i / 3f
                            drawLine(Color.White.copy(alpha = 0.8f), Offset(x, 0f), Offset(x, size.height), 1.dp.toPx())
                            drawLine(Color.White.copy(alpha = 0.8f), Offset(0f, y), Offset(size.width, y), 1.dp.toPx())
                        }
                    }
                }
            }
            Spacer(Modifier.height(8.dp))
            Text("${name.value.orEmpty()} · ${bmp.width} × ${bmp.height} px", fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        message.value?.let {
            Spacer(Modifier.height(12.dp))
            MediaStatusBar(it, isError = messageError.value)
        }
        Spacer(Modifier.height(16.dp))
        Button(
            onClick = CutAction(context, scope, bitmap, exporting, boxSize, messageError, message, zoom, offset),
            enabled = bitmap.value != null && !exporting.value,
            modifier = Modifier.fillMaxWidth().height(48.dp),
        ) { Text(if (exporting.value) tr("切图中…") else tr("切成九张并保存")) }
        Spacer(Modifier.height(28.dp))
    }
}

/**
 * Keeps the image covering the square box: the short side fits the box at zoom 1, and the pan may
 * move the image by at most half of what overflows the box on each axis.
 */
internal fun clampOffset(bitmapState: MutableState<Bitmap?>, boxSizeState: MutableState<IntSize>, v: Offset, zoom: Float): Offset {
    val bmp = bitmapState.value ?: return Offset.Zero
    val box = boxSizeState.value
    // An unmeasured box gives no room to pan, so the offset falls back to zero.
    if (box.width == 0) return Offset.Zero
    val s = box.width.toFloat() / min(bmp.width, bmp.height) * zoom
    // With the 4000×3000 image in a 1000 px box at zoom 1, maxX = (1333 − 1000) / 2 ≈ 166.5 and
    // maxY = 0, so only horizontal panning is possible. At zoom 2, maxX ≈ 833.5 and maxY = 500.
    val maxX = max(0f, (bmp.width * s - box.width) / 2f)
    val maxY = max(0f, (bmp.height * s - box.height) / 2f)
    // Each axis is clamped on its own, so a drag past one edge still moves along the other axis.
    return Offset(v.x.coerceIn(-maxX, maxX), v.y.coerceIn(-maxY, maxY))
}

/** Cuts the framed square into nine tiles off the main thread and reports how many were saved. */
internal fun cut(
    context: Context, scope: CoroutineScope, bitmapState: MutableState<Bitmap?>, exportingState: MutableState<Boolean>,
    boxSizeState: MutableState<IntSize>, messageErrorState: MutableState<Boolean>, messageState: MutableState<String?>,
    zoomState: MutableState<Float>, offsetState: MutableState<Offset>,
) {
    val bmp = bitmapState.value ?: return
    // A tap during a running cut returns here, so only one cut runs at a time.
    if (exportingState.value) return
    exportingState.value = true
    messageState.value = null
    scope.launch {
        // countTiles works from the bitmap together with the box size, zoom and offset read on the
        // IO dispatcher, and returns how many tiles it saved.
        val n = withContext(Dispatchers.IO) { countTiles(bmp, context, boxSizeState, zoomState, offsetState) }
        exportingState.value = false
        // Anything short of all nine counts as an error, including a partial save.
        messageErrorState.value = n < 9
        // 9 reports full success, 0 reports total failure, and any count in between is shown as a
        // fraction such as 5/9.
        messageState.value = when (n) {
            9 -> trNow("已保存 9 张到会点工具箱/") + trNow("九宫格切图")
            0 -> trNow("切图失败：图片太小或无法保存")
            else -> trNow("仅保存了部分图片：") + "$n/9"
        }
    }
}
