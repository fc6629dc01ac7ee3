/*
 * Lets the user pick an image, wraps it in a rounded, colored shell on a plain or transparent
 * background, previews the result live and saves it as a PNG to shared storage. The screen
 * composable owns all state: the decoded source, the framed preview, busy flags, the status
 * message and the framing parameters. Slider, switch and color dialog edits change that state, and
 * a keyed effect rebuilds the preview after a short pause. compose draws the frame onto a canvas
 * the size of the source. exportScreenshot runs compose off the main thread, inserts a MediaStore
 * entry, writes PNG bytes into it and then reports the outcome through the shared message state.
 */
package com.quaviro.toolbox.ui.screens.frame

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas as AndroidCanvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.FileUpload
import androidx.compose.material.icons.rounded.Save
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quaviro.toolbox.data.AppPaths
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.data.trNow
import com.quaviro.toolbox.ui.components.HsvPickerDialog
import com.quaviro.toolbox.ui.components.themedCardTint
import com.quaviro.toolbox.ui.screens.media.MediaHeader
import com.quaviro.toolbox.ui.screens.media.MediaStatusBar
import com.quaviro.toolbox.ui.screens.media.rememberPhotoPicker

import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun ScreenshotFrameScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // source holds the decoded image and preview holds the framed version; a new source clears
    // preview so an image framed from the old source is never shown beside it.
    val source = remember { mutableStateOf<Bitmap?>(null) }
    val preview = remember { mutableStateOf<Bitmap?>(null) }
    // loading only covers decoding and exporting only covers saving; message plus messageError
    // drive the status bar, where true means the text is shown as an error.
    val loading = remember { mutableStateOf(false) }
    val exporting = remember { mutableStateOf(false) }
    val message = remember { mutableStateOf<String?>(null) }
    val messageError = remember { mutableStateOf(false) }

    // The three ratios and the transparency switch use rememberSaveable and come back after the
    // activity is recreated, while the two colors use plain remember and return to black and
    // white.
    val corner = rememberSaveable { mutableFloatStateOf(0.06f) }      // 圆角半径 = 较短边 * ratio
    val border = rememberSaveable { mutableFloatStateOf(0.010f) }     // 边框厚度 = 较短边 * ratio
    val scale = rememberSaveable { mutableFloatStateOf(0.96f) }       // 截图占可用区域比例
    // Colors are kept as Long holding an unsigned 32-bit ARGB value, so opaque values stay
    // positive; toInt() keeps the low 32 bits when they are handed to drawing code.
    val borderColor = remember { mutableStateOf(0xFF000000L) }        // ARGB
    val bgColor = remember { mutableStateOf(0xFFFFFFFFL) }            // ARGB
    val transparent = rememberSaveable { mutableStateOf(true) }       // 透明背景

    // These flags open the color dialogs placed after the main layout; each dialog clears its own
    // flag on dismiss or pick.
    val pickingBorder = remember { mutableStateOf(false) }
    val pickingBg = remember { mutableStateOf(false) }

    // 挑选截图后解码为位图
    val onPicked: (Uri) -> Unit = remember(scope, context) {
        { uri: Uri ->
            scope.launch {
                // loading is reset afterwards whatever the outcome, so the spinner never sticks;
                // on a failed decode the previous source stays and no message is shown.
                loading.value = true
                message.value = null
                val bmp = withContext(Dispatchers.IO) {
                    runCatching {
                        // openInputStream can return null, which makes ?.use yield null, and
                        // decodeStream returns null for data it cannot decode; runCatching turns
                        // thrown errors into null as well, so every failure reaches the check
                        // below as bmp == null.
                        context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
                    }.getOrNull()
                }
                if (bmp != null) {
                    source.value = bmp
                    preview.value = null
                }
                loading.value = false
            }
        }
    }
    // pick is called by the select button further down, and picked Uris reach onPicked.
    val pick = rememberPhotoPicker(onPicked)

    // 实时预览：参数变化后合成预览
    LaunchedEffect(source.value, corner.floatValue, border.floatValue, scale.floatValue, borderColor.value, bgColor.value, transparent.value) {
        // With no source the effect does nothing, so the placeholder or spinner stays in the
        // preview box.
        val src = source.value ?: return@LaunchedEffect
        // Any change to a key cancels this coroutine, so while a slider is dragged the delay keeps
        // restarting and composition only runs once the values have rested for 80 ms.
        delay(80)
        // null means no background fill, which leaves the framed image transparent outside the
        // shell.
        val bg = if (transparent.value) null else bgColor.value.toInt()
        // The work runs on the Default dispatcher; if a key changes first, the coroutine is
        // cancelled and preview keeps its previous bitmap.
        preview.value = withContext(Dispatchers.Default) { composePreview(src, bg, scale, corner, border, borderColor) }
    }

    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.surface,
        contentColor = MaterialTheme.colorScheme.onSurface) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .navigationBarsPadding(),
        ) {
            Spacer(Modifier.height(8.dp))
            MediaHeader(tr("带壳截图"), onBack)
            // Only this inner column scrolls, so the header stays in place while the controls can
            // be reached on short screens.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp),
            ) {
                Spacer(Modifier.height(16.dp))
                // 预览
                val ratio = source.value?.let { (it.width.toFloat() / it.height).coerceIn(0.4f, 2.4f) } ?: 0.5625f
                // Usable width divided by the ratio gives the box height, clamped to 200..380 dp:
                // on a 360 dp screen with ratio 0.45, 296/0.45 ≈ 658 becomes 380 dp, and a
                // 2400x1080 image gives 296/2.22 ≈ 133, which becomes 200 dp.
                val previewH = ((LocalConfiguration.current.screenWidthDp.dp - 64.dp) / ratio).coerceIn(200.dp, 380.dp)
                Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp),
                    color = MaterialTheme.colorScheme.surfaceContainerLow, border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant)) {
                    Box(modifier = Modifier.fillMaxWidth().height(previewH).padding(8.dp),
                        contentAlignment = Alignment.TopStart) {
                        // The checkerboard is drawn under the image so transparent pixels of the
                        // framed preview show as a pattern instead of the card color.
                        if (transparent.value) {
                            Canvas(modifier = Modifier.fillMaxSize()) { drawChecker(size) }
                        }
                        // Until the first preview finishes, the raw source is shown so the box is
                        // not empty after a pick.
                        val shown = preview.value ?: source.value
                        if (shown != null) {
                            Image(bitmap = shown.asImageBitmap(), contentDescription = tr("带壳预览"),
                                modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Fit)
                        } else if (loading.value) {
                            CircularProgressIndicator(modifier = Modifier.align(Alignment.Center).size(30.dp), strokeWidth = 3.dp)
                        } else {
                            Text(tr("选择截图后在此预览"), modifier = Modifier.align(Alignment.Center),
                                color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
                        }
                    }
                }
                Spacer(Modifier.height(16.dp))
                // 参数面板
                Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp),
                    color = themedCardTint()) {
                    Column(modifier = Modifier.padding(16.dp)) {
                        // Each slider shows its ratio as a percent of the shorter side, so 0.06
                        // reads as 6%; the corner can reach 50% of the shorter side, which gives a
                        // fully rounded short edge.
                        SliderRow(
                            label = tr("圆角"),
                            valueText = "${(corner.floatValue * 100).roundToInt()}%",
                            value = corner.floatValue, range = 0f..0.5f,
                            onChange = { corner.floatValue = it },
                        )
                        Spacer(Modifier.height(8.dp))
                        SliderRow(
                            label = tr("边框厚度"),
                            valueText = "${(border.floatValue * 100).roundToInt()}%",
                            value = border.floatValue, range = 0f..0.20f,
                            onChange = { border.floatValue = it },
                        )
                        Spacer(Modifier.height(8.dp))
                        // The 0.2..0.96 range matches the clamp applied inside compose, so the
                        // slider cannot pick a value that gets silently changed.
                        SliderRow(
                            label = tr("缩放"),
                            valueText = "${(scale.floatValue * 100).roundToInt()}%",
                            value = scale.floatValue, range = 0.2f..0.96f,
                            onChange = { scale.floatValue = it },
                        )
                        Spacer(Modifier.height(12.dp))
                        ColorRow(
                            label = tr("边框颜色"), color = borderColor.value,
                            onClick = { pickingBorder.value = true },
                        )
                        Spacer(Modifier.height(12.dp))
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // While transparent, the swatch shows a checkerboard and the click is
                            // ignored, so the background dialog only opens once the switch is off;
                            // the stored bgColor is kept for when it is turned off.
                            ColorRow(
                                label = tr("背景颜色"), color = if (transparent.value) 0L else bgColor.value,
                                transparent = transparent.value,
                                onClick = { if (!transparent.value) pickingBg.value = true },
                                modifier = Modifier.weight(1f),
                            )
                            Text(tr("透明"), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
                            Spacer(Modifier.width(6.dp))
                            // Toggling changes a key of the preview effect, so the preview is
                            // rebuilt with or without the fill.
                            Switch(checked = transparent.value, onCheckedChange = { transparent.value = it })
                        }
                    }
                }

                // The status bar appears only while a message is set; a new decode or export
                // clears it first.
                if (message.value != null) {
                    Spacer(Modifier.height(14.dp))
                    MediaStatusBar(text = message.value ?: "", isError = messageError.value)
                }
                Spacer(Modifier.height(16.dp))
                Row(
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    Button(
                        onClick = { pick() }, modifier = Modifier.weight(1f).height(48.dp),
                        shape = RoundedCornerShape(8.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = MaterialTheme.colorScheme.secondaryContainer,
                            contentColor = MaterialTheme.colorScheme.onSecondaryContainer,
                        ),
                    ) {
                        Icon(Icons.Rounded.FileUpload, contentDescription = null, modifier = Modifier.size(18.dp))
                        Spacer(Modifier.width(6.dp))
                        Text(tr(if (source.value == null) "选择截图" else "换一张"), fontSize = 14.sp)
                    }
                    Button(
                        onClick = exportAction(context, scope, source, exporting, messageError, message, transparent, bgColor, scale, corner, border, borderColor),
                        modifier = Modifier.weight(1f).height(48.dp),
                        enabled = source.value != null && !exporting.value,
                        shape = RoundedCornerShape(8.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = MaterialTheme.colorScheme.primary,
                            contentColor = MaterialTheme.colorScheme.onPrimary,
                        ),
                    ) {
                        if (exporting.value) {
                            CircularProgressIndicator(modifier = Modifier.size(18.dp), color = MaterialTheme.colorScheme.onPrimary, strokeWidth = 2.dp)
                        } else {
                            Icon(Icons.Rounded.Save, contentDescription = null, modifier = Modifier.size(18.dp))
                            Spacer(Modifier.width(6.dp))
                            Text(tr("导出"), fontSize = 14.sp)
                        }
                    }
                }
                Spacer(Modifier.height(28.dp))
            }
        }
    }

    // 颜色选择
    if (pickingBorder.value) {
        // onPick forces the alpha to FF and masks to 32 bits, because toArgb returns a signed Int:
        // pure red is -65536, which toLong sign-extends to 0xFFFFFFFFFFFF0000, and the mask turns
        // it back into 0xFFFF0000.
        HsvPickerDialog(
            title = tr("边框颜色"),
            initial = Color(borderColor.value),
            onDismiss = { pickingBorder.value = false },
            onPick = { c -> borderColor.value = (c.toArgb().toLong() or 0xFF000000L) and 0xFFFFFFFFL; pickingBorder.value = false },
        )
    }
    if (pickingBg.value) {
        // Background colors are normalized the same way, so the background fill is always opaque.
        HsvPickerDialog(
            title = tr("背景颜色"),
            initial = Color(bgColor.value),
            onDismiss = { pickingBg.value = false },
            onPick = { c -> bgColor.value = (c.toArgb().toLong() or 0xFF000000L) and 0xFFFFFFFFL; pickingBg.value = false },
        )
    }
}

/**
 * Shows the label and the formatted value on one row above a slider tinted with the theme primary;
 * the caller owns the value and must write it back in onChange, otherwise the thumb snaps back.
 */
@Composable
private fun SliderRow(label: String, valueText: String, value: Float, range: ClosedFloatingPointRange<Float>, onChange: (Float) -> Unit) {
    Column {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(label, modifier = Modifier.weight(1f), fontSize = 13.sp)
            Text(valueText, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        }
        val primary = MaterialTheme.colorScheme.primary
        Slider(value = value, onValueChange = onChange, valueRange = range,
            colors = SliderDefaults.colors(
                thumbColor = primary,
                activeTrackColor = primary,
            ))
    }
}

/**
 * The whole row is clickable and the 36 dp circular swatch is clipped to a circle; color is read
 * as ARGB, and when transparent is set it is ignored and a checkerboard is drawn instead.
 */
@Composable
private fun ColorRow(label: String, color: Long, transparent: Boolean = false, onClick: () -> Unit, modifier: Modifier = Modifier) {
    Row(modifier = modifier.clickable(onClick = onClick), verticalAlignment = Alignment.CenterVertically) {
        Text(label, modifier = Modifier.weight(1f), fontSize = 13.sp)
        Box(
            modifier = Modifier
                .size(36.dp)
                .clip(CircleShape)
                .border(1.dp, MaterialTheme.colorScheme.outlineVariant, CircleShape),
            contentAlignment = Alignment.TopStart,
        ) {
            if (transparent) {
                Canvas(modifier = Modifier.fillMaxSize()) { drawChecker(size) }
            } else {
                Box(modifier = Modifier.fillMaxSize().background(Color(color)))
            }
        }
    }
}

/**
 * Tiles 8 dp cells from the top-left corner, alternating light and dark by the parity of row +
 * col; when the area is not a multiple of the cell, the last row and column are still drawn at
 * full cell size, reaching past the far edge.
 */
private fun DrawScope.drawChecker(size: Size) {
    val cell = 8.dp.toPx()
    val lightCell = Color(0xFFFFFFFF)
    val darkCell = Color(0xFFE0E0E0)
    var y = 0f
    var row = 0
    while (y < size.height) {
        var x = 0f
        var col = 0
        while (x < size.width) {
            drawRect(color = if ((row + col) % 2 == 0) lightCell else darkCell, topLeft = Offset(x, y), size = Size(cell, cell))
            x += cell
            col++
        }
        y += cell
        row++
    }
}

// 合成与导出

internal fun compose(source: Bitmap, scale: Float, cornerRatio: Float, borderRatio: Float, borderColor: Int, bgColor: Int?): Bitmap {
    // compose returns a bitmap the same size as the source, with the scaled image centered inside
    // a shell; max(1, …) keeps a zero-sized source from producing a zero divisor or an empty
    // bitmap.
    val sw = max(1, source.width).toFloat()
    val sh = max(1, source.height).toFloat()
    val m = min(sw, sh)
    val s = scale.coerceIn(0.2f, 0.96f)
    // 边框按较短边 * ratio 估算，需从可用区域扣除，否则边框会越出画布
    val ew2 = borderRatio.coerceAtLeast(0f) * 2f * m
    // 按「屏占比」定缩放：s 表示 (已外凸矩形/canvas) 在视觉上各维都不超过此比例。
    // 分别算长/宽两个维度的允许尺寸,取较小者 → 保证高度/宽度都不超过 s(避免竖屏超高)。
    val par = min(sw * s / (sw + ew2), sh * s / (sh + ew2)).coerceIn(0.01f, s)
    val photoW = sw * par
    val photoH = sh * par
    // Because bw is taken from the scaled shorter side, 2·bw equals ew2·par and the shell spans
    // par·(sw+ew2); in the example that is 1016.5 + 20.3 = 1036.8, exactly 0.96 of 1080.
    val bw = min(photoW, photoH) * borderRatio             // 边框厚度（屏在 par 比例下的短边 × ratio）
    val cr = min(photoW, photoH) * cornerRatio             // 圆角
    // The photo rectangle is centered, and the shell extends it by bw on every side.
    val photoRect = RectF((sw - photoW) / 2f, (sh - photoH) / 2f, (sw + photoW) / 2f, (sh + photoH) / 2f)
    val shellRect = RectF(photoRect.left - bw, photoRect.top - bw, photoRect.right + bw, photoRect.bottom + bw)
    val out = Bitmap.createBitmap(sw.toInt(), sh.toInt(), Bitmap.Config.ARGB_8888)
    val canvas = AndroidCanvas(out)
    // Without a background color the new bitmap stays transparent around the shell, which is what
    // the transparent switch relies on.
    if (bgColor != null) canvas.drawColor(bgColor)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    // 壳
    if (bw > 0f) {
        paint.style = Paint.Style.FILL
        paint.color = borderColor
        // Adding bw to the inner corner radius keeps the outer curve concentric with the inner
        // one, so the border looks equally thick around the corners.
        val shellR = cr + bw
        canvas.drawRoundRect(shellRect, shellR, shellR, paint)
    }
    // 内层圆角裁切显示截图（离屏图层合成）
    val save = canvas.saveLayer(photoRect, null)
    paint.color = 0xFFFFFFFF.toInt()
    canvas.drawRoundRect(photoRect, cr, cr, paint)
    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    // The whole source is scaled into photoRect; both share the source aspect ratio, so nothing is
    // stretched.
    canvas.drawBitmap(source, Rect(0, 0, source.width, source.height), photoRect, paint)
    // The xfermode is cleared before restoreToCount composites the layer back over the shell.
    paint.xfermode = null
    canvas.restoreToCount(save)
    return out
}

/**
 * Called from the export button: it checks preconditions synchronously, then composes and saves in
 * a coroutine; the parameter states are read inside the background block, so they hold the values
 * at the moment it runs.
 */
internal fun exportScreenshot(
    context: Context, scope: CoroutineScope, source: MutableState<Bitmap?>, exporting: MutableState<Boolean>,
    messageError: MutableState<Boolean>, message: MutableState<String?>,
    transparent: MutableState<Boolean>, bgColor: MutableState<Long>, scale: MutableFloatState,
    corner: MutableFloatState, border: MutableFloatState, borderColor: MutableState<Long>,
) {
    val src = source.value ?: return
    // exporting is set synchronously below before launching, so a second click in the same frame
    // returns here instead of starting a second save.
    if (exporting.value) return
    // When storage access is not granted, an error message is shown and nothing is composed or
    // written.
    if (!AppPaths.ensureStorageAccess(context)) {
        messageError.value = true
        message.value = trNow("需要存储权限")
        return
    }
    exporting.value = true
    message.value = null
    scope.launch {
        val saved = withContext(Dispatchers.Default) {
            val bg = if (transparent.value) null else bgColor.value.toInt()
            val out = compose(src, scale.floatValue, corner.floatValue, border.floatValue, borderColor.value.toInt(), bg)
            runCatching {
                val values = ContentValues().apply {
                    // The millisecond timestamp gives repeated exports distinct file names.
                    put(MediaStore.Images.Media.DISPLAY_NAME, "frame_${System.currentTimeMillis()}.png")
                    put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                    // RELATIVE_PATH exists only from Android Q; on older versions the entry is
                    // inserted without it, and the subfolder here matches the one named in the
                    // success message.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/会点工具箱/带壳截图")
                    }
                }
                val resolver = context.contentResolver
                // A null Uri from insert, or any thrown exception caught by runCatching, leaves
                // saved null and leads to the failure message.
                resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)?.also { target ->
                    resolver.openOutputStream(target)?.use { out.compress(Bitmap.CompressFormat.PNG, 100, it) }
                }
            }.getOrNull()
        }
        // The busy flag is cleared and the outcome is reported once the background work returns,
        // whether it succeeded or failed.
        exporting.value = false
        messageError.value = saved == null
        // The success text joins two separately translated pieces, the folder prefix and the
        // screen title.
        message.value = if (saved != null) trNow("已保存到会点工具箱/") + trNow("带壳截图") else trNow("保存失败")
    }
}
