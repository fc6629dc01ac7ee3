/*
 * Shows a live sound-level screen that either asks for microphone permission or shows a meter fed
 * by a DecibelMeter. Permission state starts from hasRecordPermission. The launcher result and
 * each ON_RESUME update it, so a grant made in system settings is noticed on return. A lifecycle
 * observer starts the meter on resume and stops it on pause. The current reading picks a level
 * index from decibelRanges, and that index chooses one of five theme colors shared by the gauge,
 * the stat cards and the range list. drawGauge paints a 270° dial on a 0..130 dB scale, sized in
 * proportion to its canvas.
 */
package com.quaviro.toolbox.ui.screens.decibel

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.graphics.Typeface
import android.net.Uri
import android.provider.Settings
import androidx.activity.compose.BackHandler
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Mic
import androidx.compose.material.icons.rounded.MicOff
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.*
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.data.decibel.DbRange
import com.quaviro.toolbox.data.decibel.DecibelMeter
import com.quaviro.toolbox.data.decibel.decibelRangeIndex
import com.quaviro.toolbox.data.decibel.decibelRanges
import com.quaviro.toolbox.data.decibel.hasRecordPermission
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/** 分贝仪（用手机麦克风实时测量环境声音，仅用于直观感知噪音趋势）。 */
@Composable
fun DecibelScreen(onBack: () -> Unit) {
    // Sends the system back gesture to the same onBack used by the arrow button.
    BackHandler { onBack() }
    val context = LocalContext.current
    val activity = context as? Activity
    val lifecycleOwner = LocalLifecycleOwner.current
    // The meter is remembered only for this composition, so a configuration change creates a new
    // one.
    val meter = remember { DecibelMeter() }

    // Plain remember, so the permission is read again from the system whenever the screen is
    // recreated.
    var granted by remember { mutableStateOf(hasRecordPermission(context)) }
    // Saveable so it survives recreation. askPermission needs it because a false rationale flag
    // means either "never asked" or "refused for good", and only this flag separates the two.
    val askedOnce = rememberSaveable { mutableStateOf(false) }
    var goSettings by remember { mutableStateOf(false) }

    // On denial, a false rationale flag means the system will not show its dialog again, so
    // goSettings switches the panel to the settings wording. With a null activity canAsk is false,
    // so any denial sets goSettings.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { ok ->
        granted = ok
        if (!ok) {
            val canAsk = activity != null &&
                ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO)
            goSettings = !canAsk
        }
    }

    // 页面可见时录音、离开可见时停止。
    DisposableEffect(lifecycleOwner, granted) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    // Re-reading here picks up a permission the user turned on in app settings
                    // while the screen was paused.
                    granted = hasRecordPermission(context)
                    if (granted) meter.start(context)
                }
                Lifecycle.Event.ON_PAUSE -> meter.stop()
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Starts at once if permission turns true while the screen is already resumed, as happens
        // right after the launcher callback grants it.
        if (granted && lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            meter.start(context)
        }
        // The returned value runs when the effect leaves or its keys change. It receives the
        // owner, the observer and the meter.
        DecibelDisposable(lifecycleOwner, observer, meter)
    }

    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.surface,
        contentColor = MaterialTheme.colorScheme.onSurface
    ) {
        Column(modifier = Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 6.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Surface(
                    onClick = onBack,
                    modifier = Modifier.size(38.dp),
                    shape = CircleShape,
                    color = Color.Transparent,
                    contentColor = MaterialTheme.colorScheme.onSurface
                ) {
                    Box(contentAlignment = Alignment.Center) {
                        Icon(Icons.AutoMirrored.Rounded.ArrowBack, contentDescription = null)
                    }
                }
                Text(tr("分贝仪"), fontSize = 19.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(start = 6.dp))
                Spacer(Modifier.weight(1f))
                // The header reset button appears only while permission is held and the meter
                // reports it is recording.
                if (granted && meter.recording) {
                    Surface(
                        onClick = { meter.resetPeak() },
                        modifier = Modifier.size(38.dp),
                        shape = CircleShape,
                        color = Color.Transparent,
                        contentColor = MaterialTheme.colorScheme.onSurfaceVariant
                    ) {
                        Box(contentAlignment = Alignment.Center) {
                            Icon(Icons.Rounded.Refresh, contentDescription = tr("重置峰值"))
                        }
                    }
                }
            }

            if (!granted) {
                PermissionPanel(
                    permanentlyDenied = goSettings,
                    onRequest = if (activity != null) AskPermissionAction(activity, launcher, askedOnce, context)
                    else { { askPermission(null, launcher, askedOnce, context) } },
                    modifier = Modifier.weight(1f)
                )
            } else {
                // Both branches take the space left under the header through weight(1f).
                MeterContent(meter, modifier = Modifier.weight(1f))
            }
        }
    }
}

/**
 * Opens the system detail page for this package. Any exception from startActivity is dropped, so a
 * failed launch leaves the screen unchanged.
 */
private fun openAppSettings(context: Context) {
    val intent = Intent(
        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
        Uri.fromParts("package", context.packageName, null)
    )
    runCatching {
        context.startActivity(intent)
    }
}

/**
 * Trace: on the first tap askedOnce is false, so the dialog launches. On a later tap with the
 * rationale flag true it launches again. On a later tap with the flag false it opens settings,
 * because the system would not show the dialog.
 */
internal fun askPermission(
    activity: Activity?,
    launcher: ManagedActivityResultLauncher<String, Boolean>,
    askedOnce: MutableState<Boolean>,
    context: Context
) {
    val canAsk = activity != null &&
        ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO)
    if (askedOnce.value && !canAsk) {
        openAppSettings(context)
    } else {
        // Set before launching, so the next call knows a request has already been made.
        askedOnce.value = true
        launcher.launch(Manifest.permission.RECORD_AUDIO)
    }
}

/**
 * The title, button icon and button label switch on permanentlyDenied. The button always calls
 * onRequest, which decides between the dialog and settings.
 */
@Composable
private fun PermissionPanel(permanentlyDenied: Boolean, onRequest: () -> Unit, modifier: Modifier = Modifier) {
    val scheme = MaterialTheme.colorScheme
    Column(
        modifier = modifier.fillMaxWidth().padding(horizontal = 32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Box(
            modifier = Modifier.size(88.dp).background(scheme.surfaceVariant.copy(alpha = 0.5f), CircleShape),
            contentAlignment = Alignment.Center
        ) {
            Icon(Icons.Rounded.MicOff, contentDescription = null, modifier = Modifier.size(44.dp), tint = scheme.onSurfaceVariant)
        }
        Spacer(Modifier.height(20.dp))
        Text(
            tr(if (permanentlyDenied) "权限被永久拒绝" else "需要麦克风权限"),
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(Modifier.height(10.dp))
        Text(
            tr("分贝仪需要使用麦克风来测量环境声音大小。仅用于本地实时展示，不录制、不上传、不存储音频。"),
            color = scheme.onSurfaceVariant,
            fontSize = 13.sp,
            modifier = Modifier.padding(horizontal = 8.dp)
        )
        Spacer(Modifier.height(24.dp))
        Surface(
            onClick = onRequest,
            modifier = Modifier.fillMaxWidth().height(48.dp),
            shape = RoundedCornerShape(50),
            color = scheme.primary,
            contentColor = scheme.onPrimary
        ) {
            Row(
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(if (permanentlyDenied) Icons.Rounded.Refresh else Icons.Rounded.Mic, contentDescription = null, modifier = Modifier.size(20.dp))
                Spacer(Modifier.width(8.dp))
                Text(tr(if (permanentlyDenied) "去设置" else "授权麦克风"), fontSize = 15.sp, fontWeight = FontWeight.Medium)
            }
        }
        Spacer(Modifier.height(20.dp))
        Text(
            tr("手机麦克风未经过专业声学校准，展示的是相对分贝值，用于直观感知环境噪音趋势，不能替代专业声级计的精确测量。"),
            color = scheme.onSurfaceVariant,
            fontSize = 11.sp
        )
    }
}

@Composable
private fun MeterContent(meter: DecibelMeter, modifier: Modifier = Modifier) {
    val scheme = MaterialTheme.colorScheme
    // Five colors indexed by decibelRangeIndex and by range.levelIndex; those indices must stay
    // within 0..4 or the lookup throws.
    val levelColors = listOf(scheme.primary, scheme.secondary, scheme.tertiary, scheme.error.copy(alpha = 0.85f), scheme.error)
    val levelIdx = decibelRangeIndex(meter.current)
    val activeColor = levelColors[levelIdx]

    // Only the gauge uses the 300 ms tweened value, so the needle glides. The stat cards show the
    // raw meter.current.
    val animDb by animateFloatAsState(targetValue = meter.current, animationSpec = tween(300), label = "db")

    Column(
        modifier = modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(horizontal = 16.dp)
    ) {
        Spacer(Modifier.height(8.dp))
        // 仪表盘（中央、等比例、整体居中）
        Column(
            modifier = Modifier.fillMaxWidth().background(scheme.surfaceContainerLow, RoundedCornerShape(24.dp)).padding(vertical = 12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Fixed 270 dp height; drawGauge derives its radius and center from this size.
            Canvas(modifier = Modifier.fillMaxWidth().height(270.dp)) {
                // Argument order is track, tick, label, value, dial, card. The last one hollows
                // out the hub so it matches the card background.
                drawGauge(animDb, activeColor, scheme.surfaceVariant.copy(alpha = 0.55f), scheme.onSurfaceVariant, scheme.onSurfaceVariant, scheme.onSurface, scheme.primary, scheme.surfaceContainerLow)
            }
        }

        Spacer(Modifier.height(12.dp))
        // 数值卡片
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // "%.0f" rounds to whole decibels and formats with the default locale.
            StatCard(tr("当前"), String.format("%.0f", meter.current), "dB", activeColor, Modifier.weight(1f))
            StatCard(tr("峰值"), String.format("%.0f", meter.peak), "dB", scheme.primary, Modifier.weight(1f))
            StatCard(tr("等级"), tr(decibelRanges[levelIdx].level), "", activeColor, Modifier.weight(1f))
        }

        Spacer(Modifier.height(12.dp))
        Surface(
            onClick = { meter.resetPeak() },
            modifier = Modifier.fillMaxWidth().height(44.dp),
            shape = RoundedCornerShape(50),
            color = Color.Transparent,
            contentColor = scheme.onSurfaceVariant,
            border = BorderStroke(1.dp, scheme.outline)
        ) {
            Row(
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(Icons.Rounded.Refresh, contentDescription = null, modifier = Modifier.size(18.dp))
                Spacer(Modifier.width(6.dp))
                Text(tr("重置峰值"), fontSize = 13.sp, fontWeight = FontWeight.Medium)
            }
        }

        Spacer(Modifier.height(12.dp))
        Text(
            tr("手机麦克风未经过专业声学校准，展示的是相对分贝值，用于直观感知环境噪音趋势，不能替代专业声级计的精确测量。"),
            color = scheme.onSurfaceVariant,
            fontSize = 11.sp
        )

        Spacer(Modifier.height(14.dp))
        // 分贝等级参考
        SectionCard(tr("分贝区间参考")) {
            for (range in decibelRanges) {
                RangeRow(range, levelColors[range.levelIndex], active = range.levelIndex == levelIdx)
                // Adds spacing between rows but not after the last entry.
                if (range != decibelRanges.last()) Spacer(Modifier.height(8.dp))
            }
        }
        Spacer(Modifier.height(20.dp))
    }
}

/**
 * A label above a bold value. An empty unit omits the unit text.
 */
@Composable
private fun StatCard(label: String, value: String, unit: String, color: Color, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier.background(MaterialTheme.colorScheme.surfaceContainerLow, RoundedCornerShape(18.dp)).padding(vertical = 12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(label, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp)
        Spacer(Modifier.height(4.dp))
        Row(verticalAlignment = Alignment.Bottom) {
            Text(value, color = color, fontSize = 22.sp, fontWeight = FontWeight.Bold)
            if (unit.isNotEmpty()) Text(unit, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 10.sp, modifier = Modifier.padding(start = 2.dp, bottom = 3.dp))
        }
    }
}

@Composable
private fun RangeRow(range: DbRange, color: Color, active: Boolean) {
    // The row for the active level gets a 12% tint of its level color.
    Row(
        modifier = Modifier.fillMaxWidth()
            .background(if (active) color.copy(alpha = 0.12f) else Color.Transparent, RoundedCornerShape(14.dp))
            .padding(horizontal = 10.dp, vertical = 10.dp),
        verticalAlignment = Alignment.Top
    ) {
        Box(modifier = Modifier.padding(top = 4.dp).size(10.dp).background(color, CircleShape))
        Spacer(Modifier.width(10.dp))
        Column(Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(range.range, fontSize = 14.sp, fontWeight = FontWeight.Medium, modifier = Modifier.weight(1f))
                Text(tr(range.level), color = color, fontSize = 13.sp, fontWeight = FontWeight.Medium)
            }
            Spacer(Modifier.height(2.dp))
            Text("${tr("示例")} · ${tr(range.example)}", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp)
            Text(tr(range.tip), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp)
        }
    }
}

/**
 * A rounded container with a title, into which callers place their rows.
 */
@Composable
private fun SectionCard(title: String, content: @Composable ColumnScope.() -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.surfaceContainerLow, RoundedCornerShape(20.dp)).padding(14.dp)
    ) {
        Text(title, fontSize = 14.sp, fontWeight = FontWeight.Medium, modifier = Modifier.padding(start = 4.dp, bottom = 10.dp))
        content()
    }
}

/** 270° 圆弧仪表：自绘刻度/渐变/指针/数值，均按画布尺寸比例居中。 */
private fun DrawScope.drawGauge(
    db: Float,
    activeColor: Color,
    trackColor: Color,
    tickColor: Color,
    labelColor: Color,
    valueColor: Color,
    dialColor: Color,
    cardColor: Color
) {
    val w = size.width
    val h = size.height
    val cx = w / 2f
    // Placing the center at 55% of the height leaves room under the hub for the number and unit.
    // The radius fits both axes: for 1080×810 px, r = min(453.6, 469.8) = 453.6.
    val cy = h * 0.55f
    val r = min(w * 0.42f, h * 0.58f)
    // Compose angles run clockwise from three o'clock, so 135° is lower left and 135+270 = 405° is
    // lower right, which leaves the opening at the bottom.
    val startAngle = 135f
    val sweep = 270f
    val stroke = 14.dp.toPx()

    // 底轨
    drawArc(
        color = trackColor,
        startAngle = startAngle,
        sweepAngle = sweep,
        useCenter = false,
        topLeft = Offset(cx - r, cy - r),
        size = androidx.compose.ui.geometry.Size(2 * r, 2 * r),
        style = Stroke(width = stroke, cap = StrokeCap.Round)
    )
    // 数值弧（渐变）
    val maxScale = 130f
    // Example: 65 dB gives a ratio of 0.5 and a valueSweep of 135°. Values below 0 or above 130
    // are clamped to the ends of the arc.
    val ratio = (db / maxScale).coerceIn(0f, 1f)
    val valueSweep = sweep * ratio
    // Nothing is drawn at 0 or below, so no round-capped dot appears at the start.
    if (valueSweep > 0f) {
        // Gradient stops are fractions of a full turn. For 135°: transparent at 0, full color from
        // 0.1875 to 0.375 (the arc end), then fading back to transparent at 1.
        val brush = Brush.sweepGradient(
            0f to trackColor.copy(alpha = 0f),
            valueSweep / 720f to activeColor,
            valueSweep / 360f to activeColor,
            1f to trackColor.copy(alpha = 0f),
            center = Offset(cx, cy)
        )
        // Rotating by startAngle lines the gradient's zero point up with the start of the arc,
        // which is why the arc itself starts at 0°.
        rotate(startAngle, Offset(cx, cy)) {
            drawArc(
                brush = brush,
                startAngle = 0f,
                sweepAngle = valueSweep,
                useCenter = false,
                topLeft = Offset(cx - r, cy - r),
                size = androidx.compose.ui.geometry.Size(2 * r, 2 * r),
                style = Stroke(width = stroke, cap = StrokeCap.Round)
            )
        }
    }
    // 刻度点（14 个，每 3 个长一些）
    val gap = 14
    // Fourteen marks over 270° means 13 gaps of about 20.8°. Marks with i % 3 == 0 (0, 3, 6, 9,
    // 12) are long and bolder.
    for (i in 0 until gap) {
        val a = Math.toRadians((startAngle + sweep * i / (gap - 1)).toDouble())
        val major = i % 3 == 0
        // Marks begin 2 dp outside the outer edge of the stroke and reach inward by 12 dp or 7 dp.
        val rOuter = r + stroke / 2f + 2.dp.toPx()
        val rInner = rOuter - (if (major) 12.dp else 7.dp).toPx()
        drawLine(
            color = tickColor.copy(alpha = if (major) 0.7f else 0.4f),
            start = Offset(cx + rInner * cos(a).toFloat(), cy + rInner * sin(a).toFloat()),
            end = Offset(cx + rOuter * cos(a).toFloat(), cy + rOuter * sin(a).toFloat()),
            strokeWidth = if (major) 2f.dp.toPx() else 1f.dp.toPx(),
            cap = StrokeCap.Round
        )
    }
    // 刻度数字（位于弧内侧）
    val labelPaint = Paint().apply {
        isAntiAlias = true
        color = labelColor.toArgbCompat()
        textSize = 10.sp.toPx()
        textAlign = Paint.Align.CENTER
    }
    val ticks = listOf(0, 30, 60, 90, 130)
    for (i in ticks.indices) {
        // Each label sits at the angle of its value on the linear 0..130 dB scale, inside the stroke.
        val a = Math.toRadians((startAngle + sweep * ticks[i] / maxScale).toDouble())
        // Labels sit 20 dp inside the inner edge of the stroke and are placed independently of the
        // fourteen marks. For example, 90 lands at 135 + 270·90/130 ≈ 321.9°.
        val rText = r - stroke / 2f - 20.dp.toPx()
        val px = cx + rText * cos(a).toFloat()
        val py = cy + rText * sin(a).toFloat()
        // drawText takes a baseline, so the 4 dp shift moves the small text down toward its anchor
        // point.
        drawContext.canvas.nativeCanvas.drawText("${ticks[i]}", px, py + 4.dp.toPx(), labelPaint)
    }
    // 指针
    val needleA = Math.toRadians((startAngle + valueSweep).toDouble())
    // With a 14 dp stroke, the labels sit at about r − 27 dp. Shortening the needle to r − 36 dp
    // keeps its tip inside the ring of numbers.
    val nLen = r - 36.dp.toPx()
    val px = cx + nLen * cos(needleA).toFloat()
    val py = cy + nLen * sin(needleA).toFloat()
    // A wider translucent line drawn first forms a soft outline behind the solid needle.
    drawLine(
        color = dialColor.copy(alpha = 0.35f),
        start = Offset(cx, cy),
        end = Offset(px, py),
        strokeWidth = 5.dp.toPx(),
        cap = StrokeCap.Round
    )
    drawLine(
        color = dialColor,
        start = Offset(cx, cy),
        end = Offset(px, py),
        strokeWidth = 2.5f.dp.toPx(),
        cap = StrokeCap.Round
    )
    // 轴心
    drawCircle(color = dialColor, radius = 7.dp.toPx(), center = Offset(cx, cy))
    // A smaller circle in the card color, drawn on top of the hub, leaves it looking like a ring.
    drawCircle(color = cardColor, radius = 3.dp.toPx(), center = Offset(cx, cy))

    // 中央数值（分贝数字）
    val valPaint = Paint().apply {
        isAntiAlias = true
        color = valueColor.toArgbCompat()
        textSize = 40.sp.toPx()
        textAlign = Paint.Align.CENTER
        typeface = Typeface.DEFAULT_BOLD
    }
    // Drawn 60 dp below the center, inside the bottom opening of the dial, from the animated value
    // rounded to whole decibels.
    drawContext.canvas.nativeCanvas.drawText(String.format("%.0f", db), cx, cy + 60.dp.toPx(), valPaint)
    // dB 单位
    val unitPaint = Paint().apply {
        isAntiAlias = true
        color = tickColor.copy(alpha = 0.8f).toArgbCompat()
        textSize = 13.sp.toPx()
        textAlign = Paint.Align.CENTER
    }
    // The unit line sits 22 dp below the number's baseline.
    drawContext.canvas.nativeCanvas.drawText("dB", cx, cy + 82.dp.toPx(), unitPaint)
}

/**
 * Delegates directly to toArgb for the android.graphics.Paint colors above.
 */
private fun Color.toArgbCompat(): Int = toArgb()
