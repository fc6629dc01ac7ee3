/*
 * Shows a color picker whose current color is held as hue, saturation, value and alpha in saveable
 * float states. createWheel draws a wheel bitmap, with hue as angle and saturation as radius,
 * whenever the wheel box is measured. Touches on the box go to handler objects built from the same
 * box-size, saturation and hue holders that updateFrom takes, and updateFrom turns a touch
 * position into those two values. The wheel, the handle and updateFrom all use 0.46 of the box's
 * smaller side as the radius and the same y-down angle, so they must change together. Value and
 * alpha are edited only in a bottom sheet on temporary copies that are written back on confirm,
 * and the color is listed as percentages and as HEX, ARGB and RGB strings.
 */
package com.quaviro.toolbox.ui.screens.colorwheel

import android.graphics.Bitmap
import android.graphics.Paint
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ContentCopy
import androidx.compose.material.icons.rounded.Palette
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.media.ImageIo
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.ui.screens.media.MediaHeader
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.roundToInt
import kotlin.math.sin
import android.graphics.Color as AndroidColor

/**
 * 调色板：色轮按色相、饱和度取色，点击顶部颜色框在底部面板调节明度与透明，确定后写回当前色。
 */
@Composable
fun ColorWheelScreen(onBack: () -> Unit) {
    // Used only by the copy callbacks of the color value rows.
    val context = LocalContext.current

    // 当前色：HSV + 透明度；色相/饱和度由色轮取色决定，明度/透明在底部面板调节。
    val hueState = rememberSaveable { mutableFloatStateOf(200f) }
    // The holder is kept alongside the delegate so it can be handed to the gesture handlers, which
    // write hue through it; saturation below is set up the same way. Hue starts at 200° and
    // saturation at 0.75.
    var hue by hueState
    val satState = rememberSaveable { mutableFloatStateOf(0.75f) }
    var sat by satState
    // Value and alpha change only when the sheet's confirm button writes its temporaries back.
    var value by rememberSaveable { mutableFloatStateOf(0.55f) }
    var alpha by rememberSaveable { mutableFloatStateOf(1f) }

    // 色轮容器尺寸（onSizeChanged 写入，据此栅格化色轮）
    val boxState = remember { mutableStateOf(IntSize.Zero) }
    // The holder goes to the handlers so they can read the measured size; it stays IntSize.Zero
    // until the first onSizeChanged.
    var boxSize by boxState

    // Sheet visibility and the temporary value/alpha use remember rather than rememberSaveable, so
    // unlike the color itself they are not kept across activity recreation.
    var mPickerSheet by remember { androidx.compose.runtime.mutableStateOf(false) }
    // The initial value comes from the first composition only; the preview's click refreshes both
    // temporaries before each opening.
    var mSheetV by remember { mutableFloatStateOf(value) }
    var mSheetA by remember { mutableFloatStateOf(alpha) }
    val mSheetState = androidx.compose.material3.rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // 当前色的 Compose Color。
    val color = Color.hsv(hue, sat, value, alpha)

    // 仅在容器尺寸变化时重栅格化色轮。
    val wheelBitmap: Bitmap? = remember(boxSize) {
        // Before the first measurement the size is zero, so no bitmap is built and only the handle
        // is drawn. The wheel is always drawn at full value, so moving the value slider never
        // rebuilds it.
        if (boxSize.width > 0 && boxSize.height > 0) createWheel(boxSize.width, boxSize.height) else null
    }

    val pageBg = MaterialTheme.colorScheme.surface
    val onSurface = MaterialTheme.colorScheme.onSurface
    Surface(Modifier.fillMaxSize(), color = pageBg, contentColor = onSurface) {
        Column(
            Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .navigationBarsPadding(),
        ) {
            Spacer(Modifier.height(8.dp))
            MediaHeader(tr("调色板"), onBack)
            Column(
                Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp),
            ) {
                // Clicking the preview below copies value and alpha into the sheet's temporaries
                // before opening it, so the sheet starts from the current color, not from an
                // earlier cancelled edit.
                Spacer(Modifier.height(16.dp))

                // 当前颜色框：当前色向透明的水平渐变，点击打开精细调节（明度 + 透明）。
                Surface(
                    Modifier.fillMaxWidth().height(120.dp).clickable { mSheetV = value; mSheetA = alpha; mPickerSheet = true },
                    shape = RoundedCornerShape(20.dp),
                    color = MaterialTheme.colorScheme.surfaceContainerLow,
                ) {
                    // For example, white (luminance 1) gets black text and black gets white text;
                    // alpha is not part of this test.
                    val light = color.luminance() > 0.5f   // 当前色偏亮 → 预览字用黑色，偏暗用白色
                    // The gradient runs from the current color on the left to fully transparent on
                    // the right, where the surface behind shows through.
                    Box(Modifier.background(Brush.horizontalGradient(listOf(color, Color.Transparent))),
                        contentAlignment = Alignment.Center) {
                        androidx.compose.foundation.layout.Row(verticalAlignment = Alignment.CenterVertically) {
                            androidx.compose.material3.Icon(Icons.Rounded.Palette, null,
                                Modifier.size(18.dp), tint = if (light) Color.Black else Color.White)
                            Spacer(Modifier.width(8.dp))
                            Text(tr("点击精细调节"),
                                color = if (light) Color.Black else Color.White, fontSize = 11.sp)
                        }
                    }
                }

                Spacer(Modifier.height(14.dp))

                // 色轮
                Surface(
                    Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(24.dp),
                    color = MaterialTheme.colorScheme.surfaceContainerLow,
                ) {
                    Column(Modifier.padding(20.dp)) {
                        Text(tr("色轮取色"), fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                        Spacer(Modifier.height(8.dp))
                        // aspectRatio(1f) keeps the box square. Both gesture blocks are keyed on
                        // boxSize, so they restart with new handler objects whenever the box is
                        // resized.
                        Box(
                            Modifier
                                .fillMaxWidth()
                                .aspectRatio(1f)
                                .onSizeChanged { boxSize = it }
                                .pointerInput(boxSize, ColorWheelDragHandler(boxState, satState, hueState))
                                .pointerInput(boxSize, ColorWheelTapHandler(boxState, satState, hueState)),
                            contentAlignment = Alignment.TopStart,
                        ) {
                            // Drawn only once a size exists; the handle canvas below is drawn on
                            // top of it either way.
                            if (wheelBitmap != null) {
                                Image(wheelBitmap.asImageBitmap(), null, Modifier.fillMaxSize())
                            }
                            // 取色手柄：半透明黑晕 + 白环 + 白底，中心填当前色。
                            Canvas(Modifier.fillMaxSize()) {
                                // The handle mirrors updateFrom's math in polar form with y
                                // pointing down: hue 90° with saturation 1 places it straight
                                // below the center at the full radius, and saturation 0 puts it on
                                // the center whatever the hue.
                                val cx = size.width / 2f
                                val cy = size.height / 2f
                                val rad = minOf(size.width, size.height) * 0.46f
                                val ang = Math.toRadians(hue.toDouble())
                                val px = cx + (cos(ang) * sat * rad).toFloat()
                                val py = cy + (sin(ang) * sat * rad).toFloat()
                                // Circles are drawn from largest to smallest, each covering the
                                // last: a 23.5dp shadow halo, a 2dp white ring at 12.5dp, a 10dp
                                // white disc, then an 8.6dp disc of the current color. A
                                // translucent current color is blended over that white disc.
                                val outer = 10.dp.toPx()
                                drawCircle(Color.Black.copy(alpha = 0.35f), outer * 1.85f + 5.dp.toPx(), Offset(px, py))
                                drawCircle(Color.White, outer + 2.5.dp.toPx(), Offset(px, py), style = Stroke(2.dp.toPx()))
                                drawCircle(Color.White, outer, Offset(px, py))
                                drawCircle(color, outer * 0.86f, Offset(px, py))
                            }
                        }
                        Spacer(Modifier.height(8.dp))
                        Text(
                            tr("拖动色轮选择色相与饱和度 · 点上方打开完整调节"),
                            fontSize = 11.sp,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                }

                Spacer(Modifier.height(14.dp))

                // HSV 数值：色相 / 饱和 / 明度 / 透明。
                Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp),
                    color = MaterialTheme.colorScheme.surfaceContainerLow) {
                    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Each value is rounded for display only; saturation 0.75 shows as 75%.
                        ValueRow(tr("色相"), "${hue.roundToInt()}°")
                        ValueRow(tr("饱和"), "${(sat * 100).roundToInt()}%")
                        ValueRow(tr("明度"), "${(value * 100).roundToInt()}%")
                        ValueRow(tr("透明"), "${(alpha * 100).roundToInt()}%")
                    }
                }

                Spacer(Modifier.height(14.dp))

                // 颜色值：HEX / ARGB / RGB（点击复制整行）。
                val hex = "#%06X".format(toArgb24(color))
                val argb = "#%08X".format(toArgb32(color))
                // chan clamps each channel to 0..255 after rounding.
                val rgb = "rgb(${color.red.chan()}, ${color.green.chan()}, ${color.blue.chan()})"
                Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp),
                    color = MaterialTheme.colorScheme.surfaceContainerLow) {
                    Column(Modifier.padding(16.dp)) {
                        Text(tr("颜色值"), fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                        Spacer(Modifier.height(10.dp))
                        // Each row passes its own already formatted string, so what is copied
                        // matches the text shown.
                        CopyRow("HEX", hex) { ImageIo.copyText(context, hex) }
                        CopyRow("ARGB", argb) { ImageIo.copyText(context, argb) }
                        CopyRow("RGB", rgb) { ImageIo.copyText(context, rgb) }
                    }
                }

                Spacer(Modifier.height(28.dp))
            }
        }
    }
        // 颜色预览框 → 精细调色（明度 + 透明 + 当前色预览，确定后回写总色）
        if (mPickerSheet) androidx.compose.material3.ModalBottomSheet(
            onDismissRequest = { mPickerSheet = false }, sheetState = mSheetState,
            containerColor = MaterialTheme.colorScheme.surfaceContainerHigh) {
            // Read once here so the slider and button colors below share them.
            val primary = MaterialTheme.colorScheme.primary
            val onPrimary = MaterialTheme.colorScheme.onPrimary
            Column(modifier = androidx.compose.ui.Modifier.padding(horizontal = 24.dp, vertical = 8.dp)) {
                androidx.compose.material3.Text(tr("设置颜色"), fontSize = 18.sp,
                    fontWeight = androidx.compose.ui.text.font.FontWeight.Bold)
                // The preview below combines the live hue and saturation with the sheet's
                // temporary value and alpha, so it shows what confirming would produce.
                androidx.compose.foundation.layout.Spacer(modifier = Modifier.height(14.dp))
                // 当前预览（色相/饱和 + 临时明度/透明）
                Box(Modifier.fillMaxWidth().height(64.dp).clip(RoundedCornerShape(16.dp))
                    .background(Color.hsv(hue, sat, mSheetV, mSheetA)))
                androidx.compose.foundation.layout.Spacer(modifier = Modifier.height(16.dp))
                val m = androidx.compose.material3.MaterialTheme.colorScheme.onSurfaceVariant
                androidx.compose.material3.Text("${tr("明度")} ${(mSheetV * 100).roundToInt()}%", color = m, fontSize = 13.sp)
                // The sliders write only the temporaries; the page behind keeps showing the
                // committed color until confirm.
                androidx.compose.material3.Slider(value = mSheetV, onValueChange = { mSheetV = it }, valueRange = 0f..1f,
                    colors = androidx.compose.material3.SliderDefaults.colors(thumbColor = primary, activeTrackColor = primary))
                androidx.compose.material3.Text("${tr("透明")} ${(mSheetA * 100).roundToInt()}%", color = m, fontSize = 13.sp)
                androidx.compose.material3.Slider(value = mSheetA, onValueChange = { mSheetA = it }, valueRange = 0f..1f,
                    colors = androidx.compose.material3.SliderDefaults.colors(thumbColor = primary, activeTrackColor = primary))
                androidx.compose.foundation.layout.Spacer(modifier = Modifier.height(8.dp))
                androidx.compose.foundation.layout.Row(Modifier, horizontalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.Top) {
                    // Cancel only hides the sheet; the temporaries it leaves are overwritten on
                    // the next opening.
                    androidx.compose.material3.TextButton(onClick = { mPickerSheet = false },
                        modifier = androidx.compose.ui.Modifier.weight(1f)) {
                        Text(tr("取消"))
                    }
                    // Confirm writes both temporaries into the saveable value and alpha, then
                    // closes the sheet.
                    androidx.compose.material3.Button(onClick = {
                        value = mSheetV; alpha = mSheetA; mPickerSheet = false
                    }, modifier = androidx.compose.ui.Modifier.weight(1f),
                        shape = RoundedCornerShape(12.dp),
                        colors = androidx.compose.material3.ButtonDefaults.buttonColors(containerColor = primary, contentColor = onPrimary)) {
                        Text(tr("确定"))
                    }
                }
                androidx.compose.foundation.layout.Spacer(modifier = Modifier.height(24.dp))
            }
        }
}

// ── 组件 ─────────────────────────────────────────────────────────────────

@Composable
private fun CopyRow(label: String, value: String, onCopy: () -> Unit) {
    // The whole surface takes the click, not only the copy icon.
    Surface(
        onClick = onCopy,
        Modifier.fillMaxWidth().padding(vertical = 3.dp),
        shape = RoundedCornerShape(12.dp),
        color = MaterialTheme.colorScheme.surfaceContainerHigh,
    ) {
        Row(Modifier.padding(horizontal = 14.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
            // The fixed 52dp label width lines the three values up in one column.
            Text(label, Modifier.width(52.dp), fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            Text(value, Modifier.weight(1f), fontSize = 13.sp, fontFamily = FontFamily.Monospace)
            Icon(Icons.Rounded.ContentCopy, contentDescription = tr("复制"), Modifier.size(15.dp),
                tint = MaterialTheme.colorScheme.primary)
        }
    }
}

@Composable
private fun ValueRow(label: String, value: String) {
    // The label takes the remaining width, pushing the value to the right edge.
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp))
            .background(MaterialTheme.colorScheme.surfaceContainerHigh)
            .padding(horizontal = 14.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(label, Modifier.weight(1f), fontSize = 13.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Text(value, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
    }
}


// ── 色工具 ───────────────────────────────────────────────────────────────

/** 把像素栅格化成 色相=角度、饱和度=半径、明度=1 的色轮；中心为白（饱和度 0）。 */
private fun createWheel(w: Int, h: Int): Bitmap {
    // Rasterizes the wheel as rings of dots: one white dot at the center and 18 rings outward,
    // each ring at full value with saturation ri / 18.
    val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
    val canvas = android.graphics.Canvas(bmp)
    val cx = w / 2f; val cy = h / 2f
    // Same fraction as the handle and updateFrom. For a 1000px square, radius is 460 and dotR is
    // 460 / 18 × 0.42 ≈ 10.73px.
    val radius = minOf(w, h) * 0.46f
    val rings = 18
    val dotR = radius / rings * 0.42f
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    // 中心白点（r=0, s=0，色相无定义）
    paint.color = AndroidColor.WHITE
    canvas.drawCircle(cx, cy, dotR, paint)
    // Dots per ring are spaced about 1.9 dot radii apart along the ring. Because r and dotR both
    // scale with radius, the count is floor(7.87 × ri) at any size: 7 dots on ring 1 and 141 on
    // ring 18.
    for (ri in 1..rings) {
        val r = ri * radius / rings
        val sa = maxOf(6, (2 * PI * r / (dotR * 1.9)).toInt())
        for (ai in 0 until sa) {
            val angle = 2 * PI * ai / sa
            val px = cx + (r * cos(angle)).toFloat()
            val py = cy + (r * sin(angle)).toFloat()
            // Angle is converted to degrees for HSVToColor, so a dot's hue equals its angle from
            // the positive x axis, matching updateFrom.
            var deg = Math.toDegrees(angle).toFloat(); if (deg < 0) deg += 360f
            paint.color = AndroidColor.HSVToColor(floatArrayOf(deg, ri.toFloat() / rings, 1f))
            canvas.drawCircle(px, py, dotR, paint)
        }
    }
    return bmp
}

/**
 * Packs 8-bit red, green and blue. For red 1, green 0.5, blue 0: 255, 128 (127.5 rounds up) and 0
 * give 0xFF8000.
 */
private fun toArgb24(c: Color): Long {
    val r = (c.red * 255).roundToInt().toLong()
    val g = (c.green * 255).roundToInt().toLong()
    val b = (c.blue * 255).roundToInt().toLong()
    return (r shl 16) or (g shl 8) or b
}

/**
 * Alpha goes in bits 24–31 of a Long, so alpha 1 on the color above gives 0xFFFF8000.
 */
private fun toArgb32(c: Color): Long =
    ((c.alpha * 255).roundToInt().toLong() shl 24) or toArgb24(c)

/**
 * For example 0.5 gives 127.5, rounded to 128.
 */
private fun Float.chan(): Int = (255 * this).roundToInt().coerceIn(0, 255)

/**
 * 由触点位置算出饱和度（到色轮中心的距离 / 半径）与色相（相对中心的方向角）。
 */
internal fun updateFrom(boxState: MutableState<IntSize>, satState: MutableFloatState, hueState: MutableFloatState, position: Offset) {
    // Returns at once while the width is still zero, leaving both states as they are.
    val boxSize = boxState.value
    if (boxSize.width == 0) return
    val cx = boxSize.width / 2f
    val cy = boxSize.height / 2f
    // In a 1000px square box the center is (500, 500) and the radius 460: a touch at (730, 500)
    // gives saturation 230 / 460 = 0.5 and hue 0°. Touches past the rim clamp to saturation 1, so
    // dragging outside the wheel still tracks the edge.
    val radius = minOf(boxSize.width, boxSize.height) * 0.46f
    val dx = position.x - cx
    val dy = position.y - cy
    satState.floatValue = (hypot(dx.toDouble(), dy.toDouble()).toFloat() / radius).coerceIn(0f, 1f)
    // 色相由方向定（右 0° → 下 90° → 左 180° → 上 270°，与色轮一致）。
    var degrees = Math.toDegrees(kotlin.math.atan2(dy.toDouble(), dx.toDouble())).toFloat()
    // atan2 returns −180..180; adding 360 to negatives maps the range to 0 up to below 360. A
    // touch straight above the center gives −90, stored as 270.
    if (degrees < 0f) degrees += 360f
    hueState.floatValue = degrees
}
