/*
 * Traces a closed wavy circle centred in the bounds as a 240-segment polyline whose radius rises
 * and falls lobes times per turn; shapes with equal lobes and depth compare equal.
 */
package com.quaviro.toolbox.ui.components

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/** A "cookie" scallop shape:基准圆 modulated by cos(lobes·θ), like MD3 expressive cookie shapes. */
class ScallopShape(
    private val lobes: Int = 9,
    private val depth: Float = 0.06f, // 凹陷深度（相对半径）
) : Shape {
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        val path = Path()
        val cx = size.width / 2f
        val cy = size.height / 2f
        // 基准半径留出凸起空间，使最外侧不超出边界
        val base = minOf(size.width, size.height) / 2f / (depth + 1f)
        val steps = 240
        // The loop runs to steps inclusive, so the last point lands back on the first at θ = 2π.
        for (i in 0..steps) {
            val theta = i.toFloat() / steps * 2f * PI.toFloat()
            // For a 100×100 box with depth 0.06, base ≈ 47.2, so the radius swings between about
            // 44.3 and exactly 50, just touching the edge.
            val radius = (depth * cos(lobes * theta) + 1f) * base
            val x = cos(theta) * radius + cx
            val y = sin(theta) * radius + cy
            if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
        }
        path.close()
        return Outline.Generic(path)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ScallopShape) return false
        return lobes == other.lobes && depth == other.depth
    }

    override fun hashCode(): Int = lobes * 31 + depth.hashCode()
}
