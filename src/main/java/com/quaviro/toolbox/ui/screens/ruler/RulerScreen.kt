package com.quaviro.toolbox.ui.screens.ruler

import android.graphics.Paint
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectDragGestures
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.ui.components.rememberTapFeedback
import com.quaviro.toolbox.ui.components.themedCardTint
import kotlin.math.abs

/** Pixels in one millimetre of the display, from its physical dots per inch (25.4 mm). */
fun pxPerMm(dpi: Float): Float = dpi / 25.4f

/** Where the two reference lines start, in millimetres from the top of the scale. */
private const val LINE_A_MM = 20f
private const val LINE_B_MM = 50f

/** 屏幕尺子：按屏幕实际像素密度绘制的厘米/毫米刻度，两条可拖动的参考线量出间距。 */
@Composable
fun RulerScreen(onBack: () -> Unit) {
    BackHandler(onBack = onBack)
    val tap = rememberTapFeedback()
    val metrics = LocalContext.current.resources.displayMetrics
    val pxMm = remember(metrics.ydpi) { pxPerMm(metrics.ydpi) }
    var lineA by remember { mutableFloatStateOf(LINE_A_MM) }
    var lineB by remember { mutableFloatStateOf(LINE_B_MM) }
    var dragging by remember { mutableIntStateOf(0) }
    val gapMm = abs(lineB - lineA)
    val scheme = MaterialTheme.colorScheme
    val scaleLabel = tr("刻度尺")

    Surface(Modifier.fillMaxSize(), color = scheme.surface, contentColor = scheme.onSurface) {
        Column(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()) {
            Row(Modifier.fillMaxWidth().padding(horizontal = 6.dp, vertical = 2.dp), verticalAlignment = Alignment.CenterVertically) {
                Surface(onClick = { tap(); onBack() }, modifier = Modifier.size(38.dp), shape = CircleShape, color = Color.Transparent) {
                    Box(contentAlignment = Alignment.Center) { ComposableSingletonsRulerScreenKt.backIcon() }
                }
                Column(Modifier.weight(1f).padding(start = 8.dp)) {
                    Text(tr("屏幕尺子"), fontSize = 19.sp, fontWeight = FontWeight.Bold)
                    Text(tr("厘米 / 毫米实测 · 双参考线"), color = scheme.onSurfaceVariant, fontSize = 11.sp)
                }
                Surface(
                    onClick = { tap(); lineA = LINE_A_MM; lineB = LINE_B_MM },
                    modifier = Modifier.size(38.dp), shape = CircleShape, color = themedCardTint(),
                ) { Box(contentAlignment = Alignment.Center) { ComposableSingletonsRulerScreenKt.resetIcon() } }
            }
            Surface(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp), shape = RoundedCornerShape(20.dp), color = themedCardTint()) {
                Row(Modifier.padding(horizontal = 16.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(tr("间距"), color = scheme.onSurfaceVariant, fontSize = 13.sp, modifier = Modifier.weight(1f))
                    Text(
                        "%.2f cm · %.1f mm".format(gapMm / 10f, gapMm),
                        fontSize = 20.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Monospace,
                    )
                }
            }
            Spacer(Modifier.height(4.dp))
            val tick = scheme.onSurface
            val accent = scheme.primary
            Canvas(
                Modifier.fillMaxWidth().weight(1f).semantics { contentDescription = scaleLabel }.pointerInput(pxMm) {
                    detectDragGestures(
                        // The line nearer to where the finger lands is the one that moves.
                        onDragStart = { at ->
                            val mm = at.y / pxMm
                            dragging = if (abs(mm - lineA) <= abs(mm - lineB)) 1 else 2
                        },
                        onDragEnd = { dragging = 0 },
                        onDrag = { change, drag ->
                            change.consume()
                            val maxMm = size.height / pxMm
                            if (dragging == 1) lineA = (lineA + drag.y / pxMm).coerceIn(0f, maxMm)
                            else if (dragging == 2) lineB = (lineB + drag.y / pxMm).coerceIn(0f, maxMm)
                        },
                    )
                },
            ) {
                val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 11.sp.toPx(); color = tick.toArgb() }
                var mm = 0
                // One tick a millimetre; half-centimetres longer, centimetres longest and numbered.
                while (mm * pxMm <= size.height) {
                    val y = mm * pxMm
                    val len = when { mm % 10 == 0 -> 28.dp.toPx(); mm % 5 == 0 -> 18.dp.toPx(); else -> 10.dp.toPx() }
                    drawLine(tick, Offset(0f, y), Offset(len, y), strokeWidth = if (mm % 10 == 0) 2f else 1f)
                    if (mm % 10 == 0 && mm > 0) drawContext.canvas.nativeCanvas.drawText("${mm / 10}", len + 4.dp.toPx(), y + paint.textSize / 3f, paint)
                    mm++
                }
                for ((i, at) in listOf(lineA, lineB).withIndex()) {
                    val y = at * pxMm
                    drawLine(accent.copy(alpha = if (dragging == i + 1) 1f else 0.7f), Offset(0f, y), Offset(size.width, y), strokeWidth = 2.dp.toPx())
                }
            }
        }
    }
}
