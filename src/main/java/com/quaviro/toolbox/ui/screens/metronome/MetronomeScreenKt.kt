/*
 * Draws a metronome picture with Compose drawing calls and provides two rounded pill buttons for
 * the metronome screen. drawMetronome sizes every shape as a fraction of the draw scope's width
 * and height, so the picture scales with its container. Its swing value rotates the arm about a
 * pivot, and its flash value fades a glow while playing. PlayPill and SettingsPill each keep their
 * own remembered interaction source and read its pressed state to scale themselves; only PlayPill
 * changes colors, icon and label with playing.
 */
package com.quaviro.toolbox.ui.screens.metronome

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Pause
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.tr

// Draws the metronome body, its panel, the tick marks, the swinging arm and the
// pivot circles onto a draw scope.
internal fun DrawScope.drawMetronome(
    swing: Float,
    flash: Float,
    playing: Boolean,
    colors: MetronomeColors,
) {
    // Every coordinate below is derived from w and h, and cx is the horizontal centre line that
    // all shapes are mirrored around.
    val w = size.width
    val h = size.height
    val cx = w / 2f
    val top = h * 0.07f
    val bottom = h * 0.86f
    // The body is a trapezoid widening downward, e.g. w = 200 gives a 64 px top edge and a 144 px
    // bottom edge.
    val halfAtTop = w * 0.16f
    val halfAtBottom = w * 0.36f
    // The pivot at 0.78h lies inside the body, whose bottom is 0.86h; with arm = 0.56h the upright
    // tip lands at 0.22h.
    val pivot = Offset(cx, h * 0.78f)
    val arm = h * 0.56f

    // The glow is skipped unless playing and flash exceeds 0.03, and both gradient alphas scale
    // with flash, so it fades out as flash drops toward zero.
    if (playing && flash > 0.03f) {
        drawCircle(
            brush = Brush.radialGradient(
                colors = listOf(
                    colors.accent.copy(alpha = 0.16f * flash),
                    colors.accent.copy(alpha = 0.05f * flash),
                    Color.Transparent,
                ),
                center = pivot,
                radius = w * 0.46f,
            ),
            radius = w * 0.46f,
            center = pivot,
        )
    }

    // The base plinth is filled and then outlined with the same rectangle, and it is drawn before
    // the body so the body covers its top strip from 0.84h to 0.86h.
    drawRoundRect(
        color = colors.base,
        topLeft = Offset(cx - w * 0.275f, h * 0.84f),
        size = Size(w * 0.55f, h * 0.10f),
        cornerRadius = CornerRadius(14.dp.toPx(), 14.dp.toPx()),
    )
    drawRoundRect(
        color = colors.outline,
        topLeft = Offset(cx - w * 0.275f, h * 0.84f),
        size = Size(w * 0.55f, h * 0.10f),
        cornerRadius = CornerRadius(14.dp.toPx(), 14.dp.toPx()),
        style = Stroke(width = 1.dp.toPx()),
    )

    // Later draws land on top: the body covers the base, then the slit, ticks, arm and pivot are
    // stacked over it in that order.
    val body = Path().apply {
        moveTo(cx - halfAtTop, top)
        lineTo(cx + halfAtTop, top)
        lineTo(cx + halfAtBottom, bottom)
        lineTo(cx - halfAtBottom, bottom)
        close()
    }
    drawPath(
        path = body,
        brush = Brush.verticalGradient(
            colors = listOf(colors.bodyTop, colors.bodyBottom),
            startY = top,
            endY = bottom,
        ),
    )
    drawPath(
        path = body,
        color = colors.outline,
        style = Stroke(width = 1.2.dp.toPx()),
    )

    // This inner panel spans 0.16h to 0.72h, with a half-width of 0.13w at the top and 0.26w at
    // the bottom.
    val slit = Path().apply {
        moveTo(cx - w * 0.13f, h * 0.16f)
        lineTo(cx + w * 0.13f, h * 0.16f)
        lineTo(cx + w * 0.26f, h * 0.72f)
        lineTo(cx - w * 0.26f, h * 0.72f)
        close()
    }
    drawPath(path = slit, color = colors.panel)
    drawPath(
        path = slit,
        color = colors.line.copy(alpha = 0.45f),
        style = Stroke(width = 1.dp.toPx()),
    )
    val rows = 9
    for (i in 0 until rows) {
        // p runs from 0 to 1 in steps of 1/8, spacing the nine rows evenly from 0.20h down to
        // 0.66h.
        val p = i / (rows - 1f)
        val y = h * 0.20f + p * (h * 0.46f)
        // Tick half-width narrows downward, from 0.075w at p = 0 to 0.055w at p = 1.
        val rhw = (0.055f + (1f - p) * 0.020f) * w
        // Rows 0, 2, 4, 6 and 8 are strong, drawn thicker and more opaque; the four odd rows are
        // lighter.
        val strong = i % 2 == 0
        drawLine(
            color = colors.line.copy(alpha = if (strong) 0.60f else 0.40f),
            start = Offset(cx - rhw, y),
            end = Offset(cx + rhw, y),
            strokeWidth = (if (strong) 1.8f else 1.2f).dp.toPx(),
        )
    }

    // The accent bar starts at 0.055h, just above the body's top edge at 0.07h, and is 0.34w wide.
    drawRoundRect(
        color = colors.accent,
        topLeft = Offset(cx - w * 0.17f, h * 0.055f),
        size = Size(w * 0.34f, h * 0.028f),
        cornerRadius = CornerRadius(8.dp.toPx(), 8.dp.toPx()),
    )

    // swing maps linearly to degrees with no clamping: 1 gives 28°, -0.5 gives -14°, and values
    // past ±1 rotate further.
    val angle = swing * 28f
    // The arm, tip and weight are laid out upright along the centre line, then all rotated
    // together about the pivot.
    withTransform({ rotate(degrees = angle, pivot = pivot) }) {
        val tip = Offset(cx, pivot.y - arm)
        drawLine(
            color = colors.accent,
            start = pivot,
            end = tip,
            strokeWidth = 2.6.dp.toPx(),
            cap = StrokeCap.Round,
        )
        drawCircle(color = colors.accent, radius = 5.dp.toPx(), center = tip)
        // The weight is centred 0.28h above the pivot, halfway along the 0.56h arm, with a 16 by
        // 26 dp block around that point.
        val r = Offset(cx, pivot.y - h * 0.28f)
        drawRoundRect(
            color = colors.accent,
            topLeft = Offset(r.x - 8.dp.toPx(), r.y - 13.dp.toPx()),
            size = Size(16.dp.toPx(), 26.dp.toPx()),
            cornerRadius = CornerRadius(5.dp.toPx(), 5.dp.toPx()),
        )
    }

    // The ring and dot are drawn outside the transform, so they stay still and cover the base of
    // the swinging arm.
    drawCircle(
        color = colors.accent.copy(alpha = 0.35f),
        radius = 7.dp.toPx(),
        center = pivot,
        style = Stroke(width = 2.dp.toPx()),
    )
    drawCircle(color = colors.accent, radius = 3.dp.toPx(), center = pivot)
}

// Each pill shrinks slightly while it is pressed.

@Composable
internal fun PlayPill(
    playing: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val scheme = MaterialTheme.colorScheme
    // remember keeps the same interaction source across recompositions, and pressed is read inside
    // the graphicsLayer block below.
    val interaction = remember { MutableInteractionSource() }
    val pressed by interaction.collectIsPressedAsState()
    // While playing, the pill uses the error container and content colors; otherwise it uses
    // primary colors.
    val container = if (playing) scheme.error else scheme.primary
    val content = if (playing) scheme.onError else scheme.onPrimary
    Surface(
        onClick = onClick,
        modifier = modifier.graphicsLayer {
            // Scaling in graphicsLayer changes only how the pill is drawn, not its measured size,
            // so nearby layout does not shift.
            val scale = if (pressed) 0.97f else 1f
            scaleX = scale; scaleY = scale
        },
        shape = RoundedCornerShape(50),
        color = container,
        contentColor = content,
        interactionSource = interaction,
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center,
        ) {
            // The icon has no content description; the text label next to it names the action.
            Icon(
                if (playing) Icons.Rounded.Pause else Icons.Rounded.PlayArrow,
                contentDescription = null,
                modifier = Modifier.size(22.dp),
            )
            Spacer(Modifier.width(8.dp))
            // The label switches with playing and is passed through tr before display.
            Text(
                tr(if (playing) "暂停" else "播放"),
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
            )
        }
    }
}

/**
 * This follows the same press-scale pattern as PlayPill, but with fixed secondary container colors
 * and no playing input.
 */
@Composable
internal fun SettingsPill(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val scheme = MaterialTheme.colorScheme
    val interaction = remember { MutableInteractionSource() }
    val pressed by interaction.collectIsPressedAsState()
    Surface(
        onClick = onClick,
        modifier = modifier.graphicsLayer {
            val scale = if (pressed) 0.97f else 1f
            scaleX = scale; scaleY = scale
        },
        shape = RoundedCornerShape(50),
        color = scheme.secondaryContainer,
        contentColor = scheme.onSecondaryContainer,
        interactionSource = interaction,
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center,
        ) {
            Icon(
                Icons.Rounded.Settings,
                contentDescription = null,
                modifier = Modifier.size(22.dp),
            )
            Spacer(Modifier.width(8.dp))
            Text(
                tr("设置"),
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
            )
        }
    }
}
