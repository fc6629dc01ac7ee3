/*
 * An image color picker screen: a photo chosen through the picker is loaded into a bitmap, fitted
 * into a square box with its aspect ratio kept, and drawn on a Canvas using the user's zoom and
 * pan. The screen holds scale, pan offset, box size, picked color, picked source point and recent
 * colors as state holders. It passes these holders to the gesture handlers and reads them back
 * when drawing. clampOffset and pickAt repeat the Canvas fit-and-center math, so a screen point
 * maps back to the bitmap pixel drawn under it. hexOf and rgbOf format the chosen color as text.
 */
package com.quaviro.toolbox.ui.screens.colorpicker

import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.media.ImageIo
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.ui.components.themedCardTint
import com.quaviro.toolbox.ui.screens.media.MediaHeader
import com.quaviro.toolbox.ui.screens.media.PickImageCard
import com.quaviro.toolbox.ui.screens.media.rememberPhotoPicker
import kotlinx.coroutines.launch
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * 图片取色：平移缩放图片，点击读取像素颜色，并保留最近取色。
 */
@Composable
fun ImageColorPickerScreen(onBack: () -> Unit) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()

    // Each value is kept as a MutableState holder plus a delegated var, so the composable reads it
    // directly and the gesture handlers can be given the holder objects themselves.
    val bitmapState = remember { mutableStateOf<Bitmap?>(null) }
    var bitmap by bitmapState
    var loading by remember { mutableStateOf(false) }
    val scaleState = remember { mutableStateOf(1f) }
    var scale by scaleState
    val offsetState = remember { mutableStateOf(Offset.Zero) }
    var panOffset by offsetState   // 偏离居中的像素偏移
    val boxState = remember { mutableStateOf(IntSize.Zero) }
    var boxSize by boxState   // 取色区尺寸
    val pickedState = remember { mutableStateOf<Color?>(null) }
    var picked by pickedState
    val pickedSrcState = remember { mutableStateOf<Offset?>(Offset.Zero) }
    var pickedSrc by pickedSrcState  // 取色点在原图中的坐标
    val recentState = remember { mutableStateOf<List<Color>>(emptyList()) }
    var recent by recentState

    val onPicked = { uri: Uri ->
        scope.launch {
            loading = true
            val bmp = ImageIo.loadOriented(ctx, uri)
            if (bmp != null) {
                bitmap = bmp
                // A new image resets zoom, pan, the picked color and the recent list, because
                // points picked on the old bitmap do not apply to the new one.
                scale = 1f; panOffset = Offset.Zero; picked = null; recent = emptyList()
            }
            loading = false
        }
        Unit
    }
    val pick = rememberPhotoPicker(onPicked)

    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.surface,
        contentColor = MaterialTheme.colorScheme.onSurface,
    ) {
        Column(modifier = Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()) {
            Spacer(Modifier.height(8.dp))
            MediaHeader(tr("图片取色"), onBack) {
                // "Change image" is offered only once a bitmap exists. Before that, PickImageCard
                // is the way to pick one.
                if (bitmap != null) TextButton(onClick = { pick() }) { Text(tr("更换图片")) }
            }

            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp),
            ) {
                Spacer(Modifier.height(16.dp))
                // A local copy lets the nullable delegated property smart-cast to Bitmap for the
                // rest of this block.
                val bmp = bitmap
                if (bmp == null) {
                    if (loading) {
                        Box(Modifier.fillMaxWidth().height(240.dp), contentAlignment = Alignment.Center) {
                            CircularProgressIndicator(Modifier.size(30.dp), strokeWidth = 3.dp)
                        }
                    } else {
                        PickImageCard(tr("选择图片后，拖动准星读取颜色"), tr("支持拖动平移与双指缩放")) { pick() }
                    }
                } else {
                    Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(26.dp), color = themedCardTint()) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .aspectRatio(1f)
                                .padding(12.dp)
                                .clip(RoundedCornerShape(18.dp))
                                .background(Color.Black)
                                .onSizeChanged { boxSize = it }
                                .pointerInput(bmp, TransformGestureHandler(bmp, scaleState, offsetState, boxState, bitmapState, pickedState, pickedSrcState, recentState))
                                .pointerInput(bmp, TapGestureHandler(bitmapState, boxState, scaleState, offsetState, pickedState, pickedSrcState, recentState)),
                        ) {
                            val img = bmp.asImageBitmap()
                            Canvas(Modifier.fillMaxSize()) {
                                val bw = boxSize.width
                                val bh = boxSize.height
                                // Until the first size report arrives, boxSize is zero and nothing
                                // is drawn.
                                if (bw == 0 || bh == 0) return@Canvas
                                // base is the contain fit: for a 900×900 canvas and an 1800×1200
                                // bitmap, base = min(0.5, 0.75) = 0.5. At scale 1 the image is
                                // drawn 900×600 with left 0 and top 150 before pan.
                                val base = min(size.width / bmp.width, size.height / bmp.height)
                                val total = base * scale
                                val left = (size.width - bmp.width * total) / 2f + panOffset.x
                                val top = (size.height - bmp.height * total) / 2f + panOffset.y
                                drawImage(
                                    image = img,
                                    srcOffset = IntOffset.Zero,
                                    srcSize = IntSize(bmp.width, bmp.height),
                                    dstOffset = IntOffset(left.roundToInt(), top.roundToInt()),
                                    dstSize = IntSize((bmp.width * total).roundToInt().coerceAtLeast(1), (bmp.height * total).roundToInt().coerceAtLeast(1)),
                                    filterQuality = FilterQuality.Medium,
                                )
                                val pk = picked
                                if (pk != null) {
                                    // 准星：两圈描边加四段十字线
                                    val cx = left + (pickedSrc ?: Offset.Zero).x * total
                                    val cy = top + (pickedSrc ?: Offset.Zero).y * total
                                    val r = 9.dp.toPx()
                                    drawCircle(Color.White, r, Offset(cx, cy), style = Stroke(2.dp.toPx()))
                                    drawCircle(Color.Black.copy(alpha = 0.5f), r + 2.dp.toPx(), Offset(cx, cy), style = Stroke(1.dp.toPx()))
                                    // The four cross arms run from r to 2r away from the center,
                                    // leaving the ring's inside clear so the pixel stays visible.
                                    drawLine(Color.White, Offset(cx - r * 2, cy), Offset(cx - r, cy), 2.dp.toPx())
                                    drawLine(Color.White, Offset(cx + r, cy), Offset(cx + r * 2, cy), 2.dp.toPx())
                                    drawLine(Color.White, Offset(cx, cy - r * 2), Offset(cx, cy - r), 2.dp.toPx())
                                    drawLine(Color.White, Offset(cx, cy + r), Offset(cx, cy + r * 2), 2.dp.toPx())
                                }
                            }
                        }
                    }

                    Spacer(Modifier.height(10.dp))
                    Text(
                        "${bmp.width} × ${bmp.height} px · ${String.format("%.2f", scale)}× ${tr("视图")}",
                        color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp,
                    )

                    Spacer(Modifier.height(16.dp))
                    Text(tr("当前颜色"), fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                    Spacer(Modifier.height(8.dp))
                    val cur = picked
                    Surface(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(22.dp),
                        color = MaterialTheme.colorScheme.surfaceContainerLow,
                    ) {
                        if (cur == null) {
                            Text(tr("在图片上点击或拖动准星后，色值会显示在这里。"), modifier = Modifier.padding(16.dp), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
                        } else {
                            // hex and rgb are computed once so that the displayed text and the
                            // copied text are the same string.
                            val hex = hexOf(cur)
                            val rgb = rgbOf(cur)
                            Row(modifier = Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
                                Box(Modifier.size(56.dp).clip(RoundedCornerShape(14.dp)).background(cur))
                                Spacer(Modifier.width(14.dp))
                                Column(Modifier.weight(1f)) {
                                    Text(hex, fontSize = 18.sp, fontWeight = FontWeight.Bold, modifier = Modifier.clickable { ImageIo.copyText(ctx, hex) })
                                    Spacer(Modifier.height(2.dp))
                                    Text(rgb, fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.clickable { ImageIo.copyText(ctx, rgb) })
                                }
                                Text(tr("点击复制"), fontSize = 11.sp, color = MaterialTheme.colorScheme.primary)
                            }
                        }
                    }

                    if (recent.isNotEmpty()) {
                        Spacer(Modifier.height(16.dp))
                        Text(tr("最近取色"), fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                        Spacer(Modifier.height(10.dp))
                        Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                            recent.forEach { c ->
                                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                    Box(
                                        Modifier.size(44.dp).clip(CircleShape).background(c).clickable {
                                            // Tapping a swatch makes it the current color and
                                            // copies its hex. pickedSrc and the recent order are
                                            // unchanged, so the crosshair stays at the last point
                                            // picked on the image.
                                            picked = c; ImageIo.copyText(ctx, hexOf(c))
                                        },
                                    )
                                    Spacer(Modifier.height(4.dp))
                                    Text(hexOf(c), fontSize = 9.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                                }
                            }
                        }
                    }
                }
                Spacer(Modifier.height(28.dp))
            }
        }
    }
}

/**
 * Limits the pan so that a zoomed image larger than the box cannot be dragged past its own edge.
 * Along an axis where the image is smaller than the box, the limit is 0 and the image stays
 * centered. Example: for a 1000×1000 box, a 2000×1000 bitmap and s = 2, base = 0.5 and total = 1,
 * so maxX = 500 and maxY = 0.
 */
internal fun clampOffset(box: IntSize, v: Offset, s: Float, bmp: Bitmap): Offset {
    // A box with zero width has not been measured yet, so no pan is allowed.
    if (box.width == 0) return Offset.Zero
    val base = min(box.width.toFloat() / bmp.width, box.height.toFloat() / bmp.height)
    val total = base * s
    val maxX = max(0f, (bmp.width * total - box.width) / 2f)
    val maxY = max(0f, (bmp.height * total - box.height) / 2f)
    return Offset(v.x.coerceIn(-maxX, maxX), v.y.coerceIn(-maxY, maxY))
}

/**
 * Maps point p in box coordinates back to a bitmap pixel by inverting the Canvas layout. On a hit
 * it sets the color, the pixel center and the recent list. Points outside the image, a null bitmap
 * or an unmeasured box change nothing.
 */
internal fun pickAt(
    bitmap: Bitmap?, box: IntSize, scale: Float, panOffset: Offset, recent: List<Color>,
    setPicked: (Color) -> Unit, setSrc: (Offset) -> Unit, setRecent: (List<Color>) -> Unit,
    p: Offset,
) {
    val bmp = bitmap ?: return
    if (box.width == 0 || box.height == 0) return
    val base = min(box.width.toFloat() / bmp.width, box.height.toFloat() / bmp.height)
    val total = scale * base
    val left = (box.width - bmp.width * total) / 2f + panOffset.x
    val top = (box.height - bmp.height * total) / 2f + panOffset.y
    // 像素 ix 覆盖 [ix, ix + 1)，取整用向下取整
    val ix = floor((p.x - left) / total).toInt()
    val iy = floor((p.y - top) / total).toInt()
    if (ix in 0 until bmp.width && iy in 0 until bmp.height) {
        // getPixel returns an ARGB int, and Color(Int) reads it in that order.
        val c = Color(bmp.getPixel(ix, iy))
        setPicked(c)
        // The half-pixel offset stores the pixel's center, so the crosshair sits on the middle of
        // the sampled pixel: 50.5 × 2 + 0 = 101 in the example.
        setSrc(Offset(ix + 0.5f, iy + 0.5f))
        // The new color moves to the front, any earlier copy of it is dropped, and at most five
        // are kept. With recent [A, B, C, D, E], picking C gives [C, A, B, D, E], and picking F
        // gives [F, A, B, C, D].
        setRecent((listOf(c) + recent.filter { it != c }).take(5))
    }
}

/**
 * Color channels are floats in 0..1, scaled to 0..255 and rounded. For example, 0.5 becomes 127.5,
 * then 128, then "80". Alpha is not included in the output.
 */
private fun hexOf(c: Color): String {
    val r = (c.red * 255).roundToInt(); val g = (c.green * 255).roundToInt(); val b = (c.blue * 255).roundToInt()
    return "#%02X%02X%02X".format(r, g, b)
}

/**
 * Uses the same channel scaling as hexOf, so the rgb text and hex text always describe the same
 * 8-bit values.
 */
private fun rgbOf(c: Color): String {
    val r = (c.red * 255).roundToInt(); val g = (c.green * 255).roundToInt(); val b = (c.blue * 255).roundToInt()
    return "rgb($r, $g, $b)"
}
