/*
 * Shows a live magnetic compass. The screen looks up the accelerometer and the magnetometer, and
 * while both exist a DisposableEffect registers one CompassListener for them. That listener feeds
 * a shared azimuth State and an accuracy int. CompassDial turns a drawn dial against that azimuth
 * under a fixed top pointer, and CompassReadout prints the degree value and one of 16 direction
 * names. The accuracy row turns the sensor accuracy into a label and, when it is low, a
 * calibration hint. If either sensor is missing, only an explanatory card is shown.
 */
package com.quaviro.toolbox.ui.screens.compass

import android.content.Context
import android.graphics.Paint
import android.hardware.Sensor
import android.hardware.SensorManager
import android.view.WindowManager
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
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
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.ui.components.rememberTapFeedback
import com.quaviro.toolbox.ui.components.themedCardTint
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

/** 罗盘刻度：16 个方位名。 */
private val DirNames = listOf("正北", "北偏东", "东北", "东偏北", "正东", "东偏南", "东南", "南偏东", "正南", "南偏西", "西南", "西偏南", "正西", "西偏北", "西北", "北偏西")

/**
 * Each entry gives the text, its angle clockwise from north, its text size in sp and whether it
 * uses the accent color. Only N is accented and larger. E, S and W are drawn in markColor because
 * their angle is a multiple of 90, and the four intercardinals fall back to the tick color.
 */
private val DialMarks = listOf(
    DialMark("N", 0f, 22f, true),
    DialMark("E", 90f, 18f, false),
    DialMark("S", 180f, 18f, false),
    DialMark("W", 270f, 18f, false),
    DialMark("NE", 45f, 11f, false),
    DialMark("SE", 135f, 11f, false),
    DialMark("SW", 225f, 11f, false),
    DialMark("NW", 315f, 11f, false),
)

/** 精度标签，与 AccuracyValues 中的传感器精度值一一对应。 */
private val AccuracyLabels = listOf("精度不可靠", "精度低", "精度中", "精度高", "需远离干扰")
private val AccuracyValues = listOf(0, 1, 2, 3, -1)

/**
 * Each of the 16 sectors is 22.5° wide and centred on its name, so the 11.25° shift moves sector
 * edges onto whole multiples. For example, 100° gives 111.25 / 22.5 = 4.94, which truncates to 4
 * (正东), and 350° gives 16.05, which becomes 16 % 16 = 0 (正北). Input is expected in [0, 360) so the
 * index stays within 0..15.
 */
private fun dirIndex(degrees: Float): Int = (((degrees + 11.25f) / 22.5f).toInt()) % 16

/**
 * The inner remainder can be negative, so adding 360 and taking the remainder again maps any angle
 * into [0, 360). For example, -30 becomes -30 + 360 = 330, and 725 becomes 5 + 360, then 5.
 */
fun normalize(a: Float): Float = ((a % 360) + 360) % 360
/** 角差规整到 [-180,180)，取最短角距（如 350°→10° 为 +20° 而非 -340°）。 */
fun delta(a: Float): Float = (((a + 540) % 360) - 180)

@Composable
fun CompassScreen(onBack: () -> Unit) {
    BackHandler(onBack = onBack)
    val tap = rememberTapFeedback()
    val context = LocalContext.current

    // The sensor handles are remembered so they are looked up once per composition lifetime, not
    // on every recomposition.
    val sensorManager = remember { context.getSystemService(Context.SENSOR_SERVICE) as SensorManager }
    val accel = remember { sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) }
    val mag = remember { sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) }
    // The compass needs both sensors; if either default sensor is null, no listener is registered
    // and only the unsupported card is shown.
    val supported = accel != null && mag != null

    // The azimuth is kept as a State object and passed down whole. Its value is then read inside
    // CompassDial's draw lambda and CompassReadout, so azimuth updates do not recompose this whole
    // screen.
    val azimuth = remember { mutableFloatStateOf(0f) }
    var accuracy by remember { mutableIntStateOf(0) }

    val windowManager = remember { context.getSystemService(Context.WINDOW_SERVICE) as WindowManager }
    var rotation by remember { mutableIntStateOf(0) }

    // Keyed on supported, so registration runs once per entry into composition. The value each
    // branch returns is the effect's disposal result, run when the key changes or the screen
    // leaves composition.
    DisposableEffect(supported) {
        if (!supported) {
            CompassNoOpDisposable()
        } else {
            // The display rotation is read once when the effect starts and handed to the listener
            // before any sensor is registered.
            rotation = windowManager.defaultDisplay.rotation
            // The first reading is taken as is. After that, a reading replaces the stored azimuth
            // only if the shortest angular difference is at least 0.3°, which stays correct across
            // the seam. For example, with 359.9 stored, a raw 0.1 gives delta(-359.8) = 0.2 and is
            // dropped, while a raw 0.3 gives (180.4 % 360) - 180 = 0.4 and is applied.
            var first = true
            val listener = CompassListener(
                { rawAz ->
                    if (first) { azimuth.floatValue = rawAz; first = false }
                    else if (abs(delta(rawAz - azimuth.floatValue)) >= 0.3f) azimuth.floatValue = rawAz
                },
                { accuracy = it },
            )
            listener.setRotation(rotation)
            // The same listener receives both sensors at SENSOR_DELAY_UI, so it can combine the
            // gravity and magnetic readings.
            sensorManager.registerListener(listener, accel, SensorManager.SENSOR_DELAY_UI)
            sensorManager.registerListener(listener, mag, SensorManager.SENSOR_DELAY_UI)
            CompassListenerUnregister(sensorManager, listener)
        }
    }

    val sSubtitle = tr("磁北方向 · 实时方位角")
    val sMagnetic = tr("磁北")
    val sAccuracy = tr("磁力计精度")
    val sCalibrate = tr("磁力计精度不足：远离磁性物体，手持画 8 字校准")
    val sUnsupported = tr("您的设备未配备地磁传感器或加速度传感器，无法使用指南针功能。")
    val sIntroTitle = tr("功能介绍")
    val sIntro = tr("指南针利用磁力计与加速度传感器解算朝向，表盘旋转至当前方向对齐顶部基准线，盘心即读数。\n\n· 精度不足时，手持设备画 8 字可重新校准；\n· 远离磁铁、金属与电器可减少磁场干扰；\n· 读数为磁北方向，未叠加磁偏角修正。")
    // Any accuracy value not in AccuracyValues falls back to index 0, the unreliable label.
    val accLabel = AccuracyLabels[AccuracyValues.indexOf(accuracy).coerceAtLeast(0)]
    // Both -1 and 0 also count as low, so the highlighted chip and the calibration card appear for
    // unreliable, low and out-of-list states.
    val low = accuracy <= 1

    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.surface, contentColor = MaterialTheme.colorScheme.onSurface) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .navigationBarsPadding()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Spacer(Modifier.height(8.dp))
            Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                // The tap feedback runs before onBack, so it fires even though the screen is being
                // left.
                Surface(onClick = { tap(); onBack() }, modifier = Modifier.width(38.dp).height(38.dp), shape = CircleShape, color = themedCardTint()) {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Text("‹", fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    }
                }
                Spacer(Modifier.width(12.dp))
                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    Text(tr("指南针"), fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    Text(sSubtitle, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
                }
            }
            Spacer(Modifier.height(16.dp))

            if (!supported) {
                CardBox {
                    Text(
                        text = sUnsupported,
                        modifier = Modifier.padding(16.dp),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 14.sp,
                    )
                }
            } else {
                CardBox {
                    Box(
                        modifier = Modifier.fillMaxWidth().aspectRatio(1f).padding(8.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        // The dial fills the square box and the readout is centred on top of it,
                        // so the numbers sit in the dial's middle.
                        CompassDial(azimuth = azimuth)
                        CompassReadout(azimuth = azimuth, magneticLabel = sMagnetic)
                    }
                }

                Spacer(Modifier.height(12.dp))

                CardBox {
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 12.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(sAccuracy, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
                        Surface(
                            shape = RoundedCornerShape(20.dp),
                            color = if (low) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.secondaryContainer,
                        ) {
                            Text(
                                accLabel,
                                modifier = Modifier.padding(horizontal = 12.dp, vertical = 5.dp),
                                color = if (low) MaterialTheme.colorScheme.onPrimaryContainer else MaterialTheme.colorScheme.onSecondaryContainer,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Medium,
                            )
                        }
                    }
                }

                if (low) {
                    Spacer(Modifier.height(10.dp))
                    CardBox {
                        Text(
                            text = sCalibrate,
                            modifier = Modifier.padding(14.dp),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            fontSize = 13.sp,
                        )
                    }
                }
            }

            Spacer(Modifier.height(16.dp))
            Text(
                text = sIntroTitle,
                modifier = Modifier.padding(start = 4.dp, bottom = 8.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
            )
            CardBox {
                Text(
                    text = sIntro,
                    modifier = Modifier.padding(14.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 13.sp,
                    lineHeight = 20.sp,
                )
            }
            Spacer(Modifier.height(24.dp))
        }
    }
}

@Composable
private fun CompassDial(azimuth: State<Float>) {
    val tickColor = MaterialTheme.colorScheme.onSurfaceVariant
    val ringColor = MaterialTheme.colorScheme.outline
    val accentColor = MaterialTheme.colorScheme.primary
    val markColor = MaterialTheme.colorScheme.onSurface

    // Angles are measured clockwise from the top: a point at angle θ and radius ρ is (cx + ρ·sinθ,
    // cy - ρ·cosθ). This matches the sensor azimuth convention, so an angle maps straight onto the
    // dial.
    Canvas(modifier = Modifier.fillMaxSize()) {
        val deg = azimuth.value
        val cx = size.width / 2f
        val cy = size.height / 2f
        // The radius is the smaller half-dimension less 4dp, so the outer ring and ticks stay
        // inside the canvas.
        val r = minOf(cx, cy) - 4.dp.toPx()
        // The Paint is created on each draw and then changed step by step. Degree labels are drawn
        // before the mark loop turns on fake bold, so they stay regular weight.
        val tickPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
        val canvasNative = drawContext.canvas.nativeCanvas

        // 表盘整体反向旋转，使当前朝向对齐顶部基准线
        withTransform({ rotate(-deg, pivot = Offset(cx, cy)) }) {
            drawCircle(color = ringColor.copy(alpha = 0.35f), radius = r, center = Offset(cx, cy), style = Stroke(width = 1.dp.toPx()))
            drawCircle(color = tickColor.copy(alpha = 0.15f), radius = r * 0.8f, center = Offset(cx, cy), style = Stroke(width = 1.dp.toPx()))
            // There are 72 ticks, one every 5°. Every sixth tick, one every 30°, is a major tick:
            // longer, thicker and fully opaque.
            for (i in 0 until 72) {
                val ang = i * 5f
                val r1 = Math.toRadians(ang.toDouble())
                val isMajor = (i % 6 == 0)
                val len = if (isMajor) 14.dp.toPx() else 7.dp.toPx()
                val outerX = cx + r * sin(r1).toFloat()
                val outerY = cy - r * cos(r1).toFloat()
                val innerX = cx + (r - len) * sin(r1).toFloat()
                val innerY = cy - (r - len) * cos(r1).toFloat()
                drawLine(color = if (isMajor) tickColor else tickColor.copy(alpha = 0.55f), start = Offset(outerX, outerY), end = Offset(innerX, innerY), strokeWidth = if (isMajor) 2.dp.toPx() else 1.dp.toPx())
            }

            // 每 30° 的度数标注，正方位处由字母标记代替
            tickPaint.textSize = 10.sp.toPx()
            tickPaint.color = tickColor.copy(alpha = 0.75f).toArgb()
            for (d in 0 until 360 step 30) {
                // Multiples of 90° are skipped because the letters N, E, S and W stand for those
                // bearings.
                if (d % 90 != 0) {
                    val rad = Math.toRadians(d.toDouble())
                    val x = cx + r * 0.855f * sin(rad).toFloat()
                    val y = cy - cos(rad).toFloat() * (r * 0.855f)
                    canvasNative.save()
                    // The native canvas inherits the withTransform rotation. The extra per-label
                    // rotation by d turns each number so it reads outward from the centre, and
                    // save/restore keeps that turn from leaking into the next label.
                    canvasNative.rotate(d.toFloat(), x, y)
                    // Shifting the baseline down by a third of the text size roughly centres the
                    // digits vertically on the computed point.
                    canvasNative.drawText(d.toString(), x, y + tickPaint.textSize / 3f, tickPaint)
                    canvasNative.restore()
                }
            }

            // Letters sit on a smaller radius (0.7r) than the degree numbers (0.855r), so the two
            // rings of text do not overlap.
            for (mark in DialMarks) {
                val rad = Math.toRadians(mark.deg.toDouble())
                val x = cx + r * 0.7f * sin(rad).toFloat()
                val y = cy - cos(rad).toFloat() * (r * 0.7f)
                tickPaint.textSize = mark.size.sp.toPx()
                tickPaint.color = (if (mark.accent) accentColor else if (mark.deg % 90f == 0f) markColor else tickColor).toArgb()
                tickPaint.isFakeBoldText = true
                canvasNative.save()
                canvasNative.rotate(mark.deg, x, y)
                canvasNative.drawText(mark.text, x, tickPaint.textSize / 3f + y, tickPaint)
                canvasNative.restore()
            }
        }

        // 顶部固定的三角指针与基准线
        val topY = 1.dp.toPx()
        val triW = 9.dp.toPx()
        val triH = 14.dp.toPx()
        val triPath = Path().apply { moveTo(cx - triW, topY); lineTo(cx + triW, topY); lineTo(cx, topY + triH); close() }
        drawPath(triPath, accentColor)
        drawLine(color = accentColor.copy(alpha = 0.45f), start = Offset(cx, topY + triH), end = Offset(cx, cy - r + 10.dp.toPx()), strokeWidth = 1.dp.toPx())
    }
}

@Composable
private fun CompassReadout(azimuth: State<Float>, magneticLabel: String) {
    // The degree text truncates while dirIndex rounds to the nearest sector. For example, 359.7°
    // shows "359°" with 正北, because (359.7 + 11.25) / 22.5 = 16.49, which becomes 16 % 16 = 0.
    val deg = azimuth.value
    val dir = tr(DirNames[dirIndex(deg)])
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
        Text("${deg.toInt()}°", fontSize = 40.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Monospace)
        Text(dir, color = MaterialTheme.colorScheme.primary, fontSize = 15.sp, fontWeight = FontWeight.Medium)
        Spacer(Modifier.height(2.dp))
        Text(magneticLabel, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp)
    }
}

@Composable
private fun CardBox(content: @Composable () -> Unit) {
    Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(20.dp), color = themedCardTint()) { content() }
}
