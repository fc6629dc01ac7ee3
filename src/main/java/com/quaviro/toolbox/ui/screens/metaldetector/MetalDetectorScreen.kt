/*
 * Shows a live magnetometer reading as a metal-detector screen. MetalDetectorScreen registers a
 * listener on the default magnetic-field sensor, and that listener is given three remembered float
 * states. On each recomposition the screen turns those states into a vector magnitude, animates it
 * with a spring, and maps the animated value to one of four levels that choose the color and
 * status text. GaugeCard draws the rounded number, status chip and StrengthBar from the animated
 * value, while AxisCard and AxisRow show the unanimated per-axis values. Help and missing-sensor
 * dialogs sit over the content, and pressScale shrinks the header buttons while they are pressed.
 */
package com.quaviro.toolbox.ui.screens.metaldetector

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import androidx.activity.compose.BackHandler
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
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
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material.icons.filled.WifiTethering
import androidx.compose.material.icons.rounded.Info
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
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.ui.components.rememberTapFeedback
import com.quaviro.toolbox.ui.components.themedCardTint
import kotlin.math.sqrt

@Composable
fun MetalDetectorScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val tap = rememberTapFeedback()
    // Keyed on the context. The safe cast yields null if the service is not a SensorManager, and a
    // null manager also makes the sensor null below.
    val sensorManager = remember(context) {
        context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
    }
    val sensor = remember(sensorManager) {
        sensorManager?.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
    }
    // The state holders themselves, not the delegated values, are handed to the listener so it can
    // write them, while the `by` reads below make this composable recompose on each change.
    val xState = remember { mutableFloatStateOf(0f) }
    val yState = remember { mutableFloatStateOf(0f) }
    val zState = remember { mutableFloatStateOf(0f) }
    val x by xState
    val y by yState
    val z by zState
    var showHelp by remember { mutableStateOf(false) }
    // The initial value is computed only on the first composition and nothing sets it back to
    // false, so once shown the dialog stays until onBack.
    var showNoSensor by remember { mutableStateOf(sensor == null) }

    // Re-runs when the manager or sensor changes. The returned DisposableEffectResult is disposed
    // on a key change or when the screen leaves composition. With either key null, nothing is
    // registered and a no-op result is returned.
    DisposableEffect(sensorManager, sensor) {
        if (sensorManager == null || sensor == null) return@DisposableEffect NoOpDisposable()
        val listener = MetalDetectorListener(xState, yState, zState)
        sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_GAME)
        SensorUnregisterDisposable(sensorManager, listener)
    }

    // Field magnitude from the three axes, e.g. x=30, y=40, z=0 gives 50. A NaN or infinite
    // component makes the whole value 0 instead of spreading into the animation.
    val raw = if (x.isFinite() && y.isFinite() && z.isFinite()) sqrt(x * x + y * y + z * z)
    else 0f
    // A damping ratio of 0.5 is underdamped, so the shown value overshoots the target before
    // settling; the high stiffness keeps it responsive to fast sensor updates.
    val animatedStrength = animateFloatAsState(
        targetValue = raw,
        animationSpec = spring(dampingRatio = 0.5f, stiffness = 1500f),
        label = "metal-strength",
    )
    // Levels are taken from the animated value, not raw, so color and text follow the spring,
    // including its overshoot across a threshold. The cut-offs match the ranges in the help text,
    // e.g. 72 gives level 2.
    val level = when {
        animatedStrength.value >= 100f -> 3
        animatedStrength.value >= 70f -> 2
        animatedStrength.value >= 45f -> 1
        else -> 0
    }
    val scheme = MaterialTheme.colorScheme
    // The level color is not switched instantly but fades over 320 ms.
    val color by animateColorAsState(
        targetValue = when (level) {
            3 -> scheme.error
            2 -> scheme.secondary
            1 -> scheme.tertiary
            else -> scheme.primary
        },
        animationSpec = tween(320),
        label = "metal-color",
    )
    val statusText = when (level) {
        3 -> tr("检测到金属！")
        2 -> tr("金属反应较强")
        1 -> tr("有轻微金属反应")
        else -> tr("未检测到金属")
    }
    // Back first closes the help dialog if it is open; otherwise it leaves the screen.
    BackHandler { if (showHelp) showHelp = false else onBack() }

    Surface(modifier = Modifier.fillMaxSize(), color = scheme.surface, contentColor = scheme.onSurface) {
        Column(modifier = Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()) {
            Spacer(Modifier.height(8.dp))
            Row(modifier = Modifier.padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                val backInteraction = remember { MutableInteractionSource() }
                // Circular back button: tap feedback runs before onBack. The same interaction
                // source drives the button and pressScale, so the shrink follows real presses.
                Surface(
                    shape = CircleShape,
                    color = themedCardTint(),
                    contentColor = scheme.onSurface,
                    onClick = { tap(); onBack() },
                    interactionSource = backInteraction,
                    modifier = Modifier.size(38.dp).pressScale(backInteraction),
                ) { Box(contentAlignment = Alignment.Center) { Icon(Icons.AutoMirrored.Rounded.ArrowBack, contentDescription = tr("返回")) } }
                Spacer(Modifier.width(12.dp))
                Text(text = tr("金属探测器"), fontSize = 20.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                val helpInteraction = remember { MutableInteractionSource() }
                // The help button uses a deeper 0.86 shrink than the default 0.93.
                IconButton(onClick = { tap(); showHelp = true }, modifier = Modifier.pressScale(helpInteraction, 0.86f), interactionSource = helpInteraction) {
                    Icon(Icons.Rounded.Info, contentDescription = tr("玩法说明"), tint = scheme.onSurfaceVariant)
                }
            }
            Column(
                modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 16.dp),
            ) {
                Spacer(Modifier.height(12.dp))
                // The gauge gets the spring-animated magnitude, while AxisCard below receives the
                // raw axis values.
                GaugeCard(strength = animatedStrength.value, levelColor = color, statusText = statusText)
                Spacer(Modifier.height(12.dp))
                AxisCard(x = x, y = y, z = z)
                Spacer(Modifier.height(24.dp))
            }
        }
    }

    if (showHelp) {
        AlertDialog(
            onDismissRequest = { showHelp = false },
            confirmButton = { TextButton(onClick = { showHelp = false }) { Text(tr("知道了")) } },
            icon = { Icon(Icons.Filled.WifiTethering, contentDescription = null, modifier = Modifier.size(34.dp), tint = scheme.primary) },
            title = { Text(tr("手机地磁传感器")) },
            text = { Text(tr("手机地磁传感器会实时读取周围磁场强度。把手机靠近铁、钢等金属物体，数值会升高；数值越高说明金属越近或越大。\n\n参考范围：\n< 45 μT：未检测到金属\n45–70 μT：有轻微金属反应\n70–100 μT：金属反应较强\n≥ 100 μT：检测到金属！"), color = scheme.onSurfaceVariant, fontSize = 14.sp, lineHeight = 21.sp) },
        )
    }
    // Both dismissing the dialog and pressing its button call onBack, because showNoSensor is
    // never cleared.
    if (showNoSensor) {
        AlertDialog(
            onDismissRequest = onBack,
            confirmButton = { TextButton(onClick = onBack) { Text(tr("返回")) } },
            icon = { Icon(Icons.Filled.Warning, contentDescription = null, modifier = Modifier.size(34.dp), tint = scheme.error) },
            title = { Text(tr("未检测到地磁传感器")) },
            text = { Text(tr("您的设备未配备地磁传感器（磁力计），无法使用金属探测功能。"), color = scheme.onSurfaceVariant, fontSize = 14.sp, lineHeight = 21.sp) },
        )
    }
}

@Composable
private fun GaugeCard(strength: Float, levelColor: Color, statusText: String) {
    val scheme = MaterialTheme.colorScheme
    Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(28.dp), color = themedCardTint()) {
        Column(modifier = Modifier.padding(20.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Box(
                modifier = Modifier.size(160.dp).background(levelColor.copy(alpha = 0.12f), CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                Box(
                    modifier = Modifier.size(120.dp).background(levelColor.copy(alpha = 0.20f), CircleShape),
                    contentAlignment = Alignment.Center,
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        // Rounds to a whole number using the default locale. The text length picks
                        // the font size, e.g. 123.4 gives "123" and 34 sp, and 1234 gives 28 sp. A
                        // minus sign from the spring overshooting below zero also counts toward
                        // the length.
                        val display = String.format("%.0f", strength)
                        val fontSize = when (display.length) {
                            1, 2 -> 42
                            3 -> 34
                            4 -> 28
                            else -> 22
                        }
                        Text(text = display, fontSize = fontSize.sp, fontWeight = FontWeight.Bold, color = scheme.onSurface)
                        Text(text = "μT", fontSize = 12.sp, fontWeight = FontWeight.Medium, color = levelColor.copy(alpha = 0.7f))
                    }
                }
            }
            Spacer(Modifier.height(14.dp))
            Surface(shape = CircleShape, color = levelColor.copy(alpha = 0.12f), contentColor = levelColor) {
                Text(text = statusText, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(horizontal = 16.dp, vertical = 7.dp))
            }
            Spacer(Modifier.height(16.dp))
            // 200 μT is full scale: 150 gives 0.75, and anything at or above 200 fills the bar.
            StrengthBar(fraction = (strength / 200f).coerceIn(0f, 1f), color = levelColor)
            Spacer(Modifier.height(8.dp))
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                // SpaceBetween spreads the five labels evenly across the width, so they line up
                // with the 0–200 scale of the bar.
                listOf("0", "50", "100", "150", "200 μT").forEach { label ->
                    Text(text = label, fontSize = 10.sp, color = scheme.onSurfaceVariant)
                }
            }
        }
    }
}

@Composable
private fun StrengthBar(fraction: Float, color: Color) {
    val scheme = MaterialTheme.colorScheme
    Canvas(modifier = Modifier.fillMaxWidth().height(10.dp)) {
        // Round caps extend half the stroke width beyond each end. The line therefore runs from
        // radius to width minus radius, so the caps stay inside the canvas.
        val radius = size.height / 2f
        drawLine(
            color = scheme.surfaceVariant,
            start = Offset(radius, size.height / 2f),
            end = Offset(size.width - radius, size.height / 2f),
            strokeWidth = size.height,
            cap = StrokeCap.Round,
        )
        // At zero only the grey track is drawn.
        if (fraction > 0f) {
            // Worked case: width 300 and height 10 give radius 5, and fraction 0.75 gives 5 + 290
            // × 0.75 = 222.5. The cap keeps the end at or before width minus radius.
            val endX = (radius + (size.width - radius * 2f) * fraction).coerceAtMost(size.width - radius)
            drawLine(
                color = color,
                start = Offset(radius, size.height / 2f),
                end = Offset(endX, size.height / 2f),
                strokeWidth = size.height,
                cap = StrokeCap.Round,
            )
        }
    }
}

@Composable
private fun AxisCard(x: Float, y: Float, z: Float) {
    val scheme = MaterialTheme.colorScheme
    // Plain per-axis readout without animation; each row below uses its own scheme color for its
    // dot.
    Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(24.dp), color = scheme.surfaceContainerHighest) {
        Column(modifier = Modifier.padding(18.dp)) {
            Text(text = tr("三轴数据"), fontSize = 17.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(6.dp))
            Text(text = tr("X轴（前后）、Y轴（左右）、Z轴（上下）三个方向的磁场分量，单位微特斯拉（μT）。总值反映金属物体的接近程度。"), fontSize = 12.sp, lineHeight = 18.sp, color = scheme.onSurfaceVariant)
            Spacer(Modifier.height(12.dp))
            AxisRow(label = "X", value = x, color = scheme.primary)
            AxisRow(label = "Y", value = y, color = scheme.tertiary)
            AxisRow(label = "Z", value = z, color = scheme.secondary)
        }
    }
}

@Composable
private fun AxisRow(label: String, value: Float, color: Color) {
    val scheme = MaterialTheme.colorScheme
    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
        Box(modifier = Modifier.size(10.dp).background(color, CircleShape))
        Spacer(Modifier.width(10.dp))
        Text(text = label, fontSize = 15.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.width(20.dp))
        Spacer(Modifier.width(6.dp))
        // One decimal place with the sign kept, so the direction of each component stays visible.
        Text(text = String.format("%.1f", value), fontSize = 15.sp, fontWeight = FontWeight.Medium, modifier = Modifier.weight(1f), textAlign = TextAlign.End)
        Spacer(Modifier.width(6.dp))
        Text(text = "μT", fontSize = 11.sp, color = scheme.onSurfaceVariant)
    }
}

/**
 * A composable modifier: collects the pressed state from the given source and animates the scale
 * between 1 and pressedScale. The 0.45 damping ratio gives a small bounce on release. The scale is
 * applied in graphicsLayer, so it changes only drawing and leaves layout size and neighbors
 * unmoved.
 */
@Composable
private fun Modifier.pressScale(interactionSource: MutableInteractionSource, pressedScale: Float = 0.93f): Modifier {
    val pressed by interactionSource.collectIsPressedAsState()
    val scale by animateFloatAsState(if (pressed) pressedScale else 1f, spring(dampingRatio = 0.45f, stiffness = 900f), label = "metal-press")
    return graphicsLayer { scaleX = scale; scaleY = scale }
}
