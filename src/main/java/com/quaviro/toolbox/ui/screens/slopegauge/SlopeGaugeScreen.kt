/*
 * Shows a slope gauge driven by the accelerometer. A listener writes the three axis readings into
 * float state holders. On each recomposition those are turned into pitch, roll and a combined
 * slope, smoothed by spring animations, and the combined value is sorted into one of four levels
 * that choose both the accent color and the label. GaugeCard draws the bubble gauge and the
 * combined value, and two TiltCards show each axis with a direction word picked by sign. Two
 * dialogs can sit over the screen: an info dialog, and one shown when no accelerometer is found,
 * whose only way out is leaving the screen.
 */
package com.quaviro.toolbox.ui.screens.slopegauge

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import androidx.activity.compose.BackHandler
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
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
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Exposure
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.ui.components.rememberTapFeedback
import com.quaviro.toolbox.ui.components.themedCardTint
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.ranges.coerceIn

@Composable
fun SlopeGaugeScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val tapFeedback = rememberTapFeedback()
    // The safe cast yields null instead of throwing when the service is missing or of another
    // type, and that null then flows into accelerometer, the effect and showNoSensor.
    val sensorManager = remember(context) {
        context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
    }
    // This is null when there is no manager or the device has no default accelerometer, which is
    // the case the no-sensor dialog covers.
    val accelerometer = remember(sensorManager) {
        sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
    }

    // The state holders themselves are kept, not just their delegated values, so the listener can
    // write into them from outside composition; each write invalidates the readers of x, y and z
    // below.
    val xState = remember { mutableFloatStateOf(0f) }
    val yState = remember { mutableFloatStateOf(0f) }
    val x by xState
    val y by yState
    // Before the first reading arrives, x = 0, y = 0, z = 9.81 reads as lying flat, so pitch, roll
    // and total all start at 0 and the level starts at 0.
    val zState = remember { mutableFloatStateOf(9.81f) }
    val z by zState
    var showInfo by remember { mutableStateOf(false) }
    // The initial value is computed once from whether an accelerometer was found; nothing in this
    // screen sets it back to false.
    var showNoSensor by remember { mutableStateOf(accelerometer == null) }

    // Keyed on manager and sensor so registration re-runs if either changes. Whatever the branch
    // returns is what Compose disposes when the keys change or the screen leaves composition, so a
    // disposable object is returned even when nothing was registered.
    DisposableEffect(sensorManager, accelerometer) {
        if (sensorManager != null && accelerometer != null) {
            val listener = SlopeGaugeListener(xState, yState, zState)
            sensorManager.registerListener(listener, accelerometer, SensorManager.SENSOR_DELAY_UI)
            SlopeGaugeSensorDisposable(sensorManager, listener)
        } else {
            SlopeGaugeEmptyDisposable()
        }
    }

    // Pitch is the angle of gravity in the y–z plane. With the device flat (y = 0, z = 9.81) it is
    // 0°, and with y = -9.81, z = 0 it is 90°. Because atan2 spans ±180°, the value can pass 90°
    // once the face tips past vertical. Any non-finite axis yields 0 instead of propagating NaN
    // into the animations.
    val rawPitch = if (x.isFinite() && y.isFinite() && z.isFinite()) {
        Math.toDegrees(atan2((-y).toDouble(), z.toDouble())).toFloat()
    } else {
        0f
    }
    // The second atan2 argument is the non-negative magnitude of y and z, so roll stays within
    // ±90°. Example: x = -9.81, y = z = 0 gives atan2(9.81, 0) = 90°, and x = 0 gives 0°.
    val rawRoll = if (x.isFinite() && y.isFinite() && z.isFinite()) {
        Math.toDegrees(atan2((-x).toDouble(), sqrt((y * y + z * z).toDouble())) .toDouble()).toFloat()
    } else {
        0f
    }
    // Pitch and roll are combined as if they were perpendicular components, so pitch 3° with roll
    // 4° gives 5°. The cap matters because pitch alone can pass 90°: pitch 120°, roll 0° gives
    // 90°.
    val rawTotal = min(90f, hypot(rawPitch.toDouble(), rawRoll.toDouble()).toFloat())

    // Each new raw value retargets the running spring. Medium-bouncy damping lets the shown pitch,
    // roll and total overshoot the raw angle briefly before settling.
    val pitch by animateFloatAsState(
        targetValue = rawPitch,
        animationSpec = spring(
            dampingRatio = Spring.DampingRatioMediumBouncy,
            stiffness = Spring.StiffnessMedium,
        ),
        label = "slope-pitch",
    )
    val roll by animateFloatAsState(
        targetValue = rawRoll,
        animationSpec = spring(
            dampingRatio = Spring.DampingRatioMediumBouncy,
            stiffness = Spring.StiffnessMedium,
        ),
        label = "slope-roll",
    )
    val total by animateFloatAsState(
        targetValue = rawTotal,
        animationSpec = spring(
            dampingRatio = Spring.DampingRatioMediumBouncy,
            stiffness = Spring.StiffnessMedium,
        ),
        label = "slope-total",
    )

    val colors = MaterialTheme.colorScheme
    // The level is read from the animated total, so overshoot can briefly cross a threshold.
    // Boundaries are inclusive at the low end: 4.9° gives 0, 5° gives 1, 15° gives 2, and 30° or
    // more gives 3.
    val level = when {
        total >= 30f -> 3
        total >= 15f -> 2
        total >= 5f -> 1
        else -> 0
    }
    // The 320 ms tween fades between level colors rather than jumping. This one color tints the
    // bubble, the total and both tilt cards.
    val levelColor by animateColorAsState(
        targetValue = when (level) {
            3 -> colors.error
            2 -> colors.secondary
            1 -> colors.tertiary
            else -> colors.primary
        },
        animationSpec = tween(durationMillis = 320),
        label = "slope-color",
    )
    // Uses the same level as the color, so the label and the tint always change together.
    val description = when (level) {
        3 -> tr("坡度陡峭")
        2 -> tr("坡度较大")
        1 -> tr("轻微倾斜")
        else -> tr("水平")
    }

    // Back first closes the info dialog and only otherwise leaves. While the no-sensor dialog is
    // up and info is closed, back leaves the screen, the same as that dialog's own actions.
    BackHandler {
        if (showInfo) showInfo = false
        else onBack()
    }

    Surface(
        modifier = Modifier.fillMaxSize(),
        color = colors.surface,
        contentColor = colors.onSurface,
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Spacer(Modifier.height(8.dp))
            Row(
                modifier = Modifier.padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The Surface reports its presses into this source, and pressScale reads the same
                // source, so one press drives both the click and the shrink animation.
                val backSource = remember { MutableInteractionSource() }
                Surface(
                    onClick = { tapFeedback(); onBack() },
                    modifier = Modifier.size(38.dp).pressScale(backSource),
                    shape = CircleShape,
                    color = themedCardTint(),
                    contentColor = colors.onSurface,
                    interactionSource = backSource,
                ) {
                    Box(contentAlignment = Alignment.Center) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = tr("返回"))
                    }
                }
                Spacer(Modifier.width(12.dp))
                // The weight takes all remaining width, which pushes the info button to the far
                // end of the row.
                Text(
                    text = tr("坡度仪"),
                    modifier = Modifier.weight(1f),
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                )
                // This is a separate source from the back button's, so pressing one button never
                // scales the other.
                val infoSource = remember { MutableInteractionSource() }
                IconButton(onClick = { tapFeedback(); showInfo = true }, modifier = Modifier.pressScale(infoSource, pressedScale = 0.86f), interactionSource = infoSource) {
                    Icon(Icons.Filled.Info, contentDescription = tr("功能介绍"), tint = colors.onSurfaceVariant)
                }
            }

            // Only the content below the header scrolls; the header row above stays fixed.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Spacer(Modifier.height(12.dp))
                GaugeCard(
                    pitch = pitch,
                    roll = roll,
                    total = total,
                    color = levelColor,
                    description = description,
                )
                Spacer(Modifier.height(12.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Pitch uses the animated value, so the direction word can flip briefly while
                    // the spring settles around 0°.
                    TiltCard(
                        title = tr("前后倾斜"),
                        value = pitch,
                        positive = tr("前倾"),
                        negative = tr("后倾"),
                        color = levelColor,
                        modifier = Modifier.weight(1f),
                    )
                    TiltCard(
                        title = tr("左右倾斜"),
                        value = roll,
                        positive = tr("右倾"),
                        negative = tr("左倾"),
                        color = levelColor,
                        modifier = Modifier.weight(1f),
                    )
                }
                Spacer(Modifier.height(24.dp))
            }
        }
    }

    // Dismissing from outside the dialog or from its button both just clear showInfo, leaving the
    // screen open.
    if (showInfo) {
        AlertDialog(
            onDismissRequest = { showInfo = false },
            confirmButton = {
                TextButton(onClick = { showInfo = false }) { Text(tr("知道了")) }
            },
            icon = { Icon(Icons.Filled.Exposure, contentDescription = null, tint = colors.primary, modifier = Modifier.size(34.dp)) },
            title = { Text(tr("功能介绍")) },
            text = {
                Text(
                    text = tr("利用手机加速度计计算设备的前后倾角、左右倾角和总坡度。\n\n前后倾斜：手机顶部向下为正（前倾），向上为负（后倾）。\n左右倾斜：右侧向下为正（右倾），左侧向下为负（左倾）。\n总坡度：0° 表示水平，角度越大坡度越陡。"),
                    color = colors.onSurfaceVariant,
                    fontSize = 14.sp,
                    lineHeight = 21.sp,
                )
            },
        )
    }

    // Both dismissal and the button call onBack, so this dialog can only be closed by leaving the
    // screen.
    if (showNoSensor) {
        AlertDialog(
            onDismissRequest = { onBack() },
            confirmButton = { TextButton(onClick = onBack) { Text(tr("返回上级")) } },
            icon = { Icon(Icons.Filled.Warning, contentDescription = null, tint = colors.error, modifier = Modifier.size(34.dp)) },
            title = { Text(tr("未检测到传感器")) },
            text = {
                Text(
                    text = tr("您的设备未配备加速度传感器，无法使用坡度仪功能。"),
                    color = colors.onSurfaceVariant,
                    fontSize = 14.sp,
                    lineHeight = 21.sp,
                )
            },
        )
    }
}

/**
 * Stacks the bubble gauge, the combined slope, a caption, and a pill holding the level
 * description. The pill uses the level color at 12% alpha as its fill and the full color for its
 * text.
 */
@Composable
private fun GaugeCard(
    pitch: Float,
    roll: Float,
    total: Float,
    color: Color,
    description: String,
) {
    val colors = MaterialTheme.colorScheme
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(28.dp),
        color = themedCardTint(),
    ) {
        Column(
            modifier = Modifier.padding(20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            BubbleGauge(pitch = pitch, roll = roll, color = color, modifier = Modifier.size(200.dp))
            Spacer(Modifier.height(14.dp))
            // String.format uses the default locale, so the decimal separator follows the device:
            // 12.345 gives "12.3°", or "12,3°" in comma locales.
            Text(
                text = "%.1f°".format(total),
                color = color,
                fontSize = 40.sp,
                fontWeight = FontWeight.Bold,
            )
            Text(
                text = tr("总坡度"),
                color = colors.onSurfaceVariant,
                fontSize = 12.sp,
            )
            Spacer(Modifier.height(10.dp))
            Surface(
                shape = CircleShape,
                color = color.copy(alpha = 0.12f),
                contentColor = color,
            ) {
                Text(
                    text = description,
                    modifier = Modifier.padding(horizontal = 18.dp, vertical = 7.dp),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
    }
}

/**
 * Draws two translucent discs, a thin outline ring, eight tick marks and then the bubble, all
 * scaled from the smaller side of the canvas.
 */
@Composable
private fun BubbleGauge(pitch: Float, roll: Float, color: Color, modifier: Modifier = Modifier) {
    val colors = MaterialTheme.colorScheme
    Canvas(modifier = modifier) {
        val center = Offset(size.width / 2f, size.height / 2f)
        // Using the smaller side keeps the circle inside a non-square modifier.
        val radius = min(size.width, size.height) / 2f
        drawCircle(color.copy(alpha = 0.08f), radius * 0.75f, center)
        drawCircle(color.copy(alpha = 0.15f), radius * 0.95f, center)
        drawCircle(color.copy(alpha = 0.2f), radius, center, style = Stroke(width = 2f))
        // i from 0 to 7 gives ticks every 45°, from 0° to 315°. Each tick runs from 78% to 88% of
        // the radius, between the inner disc at 75% and the outer disc at 95%.
        for (i in 0 until 8) {
            val angle = Math.toRadians((i * 45).toDouble())
            val start = Offset(
                center.x + (radius * 0.78f * cos(angle)).toFloat(),
                center.y + (radius * 0.78f * sin(angle)).toFloat(),
            )
            val end = Offset(
                center.x + (radius * 0.88f * cos(angle)).toFloat(),
                center.y + (radius * 0.88f * sin(angle)).toFloat(),
            )
            drawLine(
                color = colors.onSurface.copy(alpha = 0.3f),
                start = start,
                end = end,
                strokeWidth = 2f,
                cap = StrokeCap.Round,
            )
        }
        // Full travel is 0.525 of the radius, so at 45° on one axis the bubble's halo edge sits at
        // 0.675, inside the inner disc. Example: radius 100 px gives maxOffset 52.5 px, and a roll
        // of 22.5° moves the bubble 26.25 px. Angles beyond ±45° pin the bubble at the limit.
        val maxOffset = radius * 0.75f * 0.7f
        // The axes are clamped separately, so with both at 45° the bubble sits about 0.74 of the
        // radius from the center.
        val bubbleX = roll.coerceIn(-45f, 45f) / 45f * maxOffset
        // Canvas y grows downward, so pitch is negated and positive pitch moves the bubble toward
        // the top of the gauge.
        val bubbleY = -pitch.coerceIn(-45f, 45f) / 45f * maxOffset
        val bubbleCenter = Offset(center.x + bubbleX, center.y + bubbleY)
        // The halo is drawn before the solid dot so the dot paints over it.
        drawCircle(color.copy(alpha = 0.3f), radius * 0.15f, bubbleCenter)
        drawCircle(color, radius * 0.1f, bubbleCenter)
    }
}

/**
 * Shows one axis as a value with one decimal and a direction word chosen by sign. The card color
 * stays fixed, and only the number takes the level color.
 */
@Composable
private fun TiltCard(
    title: String,
    value: Float,
    positive: String,
    negative: String,
    color: Color,
    modifier: Modifier = Modifier,
) {
    val colors = MaterialTheme.colorScheme
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(24.dp),
        color = colors.surfaceContainerHighest,
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = title,
                color = colors.onSurfaceVariant,
                fontSize = 13.sp,
            )
            Spacer(Modifier.height(6.dp))
            Text(
                text = "%.1f°".format(value),
                color = color,
                fontSize = 26.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(2.dp))
            // Zero counts as positive. Because of rounding, -0.04 prints "-0.0°" with the negative
            // word, while 0.04 prints "0.0°" with the positive word.
            Text(
                text = if (value >= 0f) positive else negative,
                color = colors.onSurfaceVariant,
                fontSize = 12.sp,
            )
        }
    }
}

// Scales the element down while the given interaction source reports a press.
@Composable
private fun Modifier.pressScale(
    interactionSource: MutableInteractionSource,
    pressedScale: Float = 0.93f,
): Modifier {
    // Damping of 0.45 with high stiffness makes the scale snap in on press and bounce briefly on
    // release.
    val pressed by interactionSource.collectIsPressedAsState()
    val scale by animateFloatAsState(
        targetValue = if (pressed) pressedScale else 1f,
        animationSpec = spring(dampingRatio = 0.45f, stiffness = 900f),
        label = "slope-press",
    )
    // graphicsLayer scales at draw time around the element's center, so layout size is unchanged
    // and neighbouring items don't shift during the animation.
    return graphicsLayer {
        scaleX = scale
        scaleY = scale
    }
}
