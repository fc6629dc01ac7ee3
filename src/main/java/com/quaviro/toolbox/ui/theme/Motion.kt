package com.quaviro.toolbox.ui.theme

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween

/**
 * 全局动效参数：标准（颜色、淡出）、柔和（淡入）、弹性（缩放）。
 * Each returns a finite spec, so it fits animate*AsState as well as fadeIn/scaleIn/fadeOut.
 */
object AppMotion {
    // Material 3 standard easing.
    private val StandardEasing = CubicBezierEasing(0.2f, 0f, 0f, 1f)

    /** 300 ms on the standard curve. */
    fun <T> standard(): FiniteAnimationSpec<T> = tween(durationMillis = 300, easing = StandardEasing)

    /** Slower than standard, for content fading in. */
    fun <T> gentle(): FiniteAnimationSpec<T> = tween(durationMillis = 450, easing = StandardEasing)

    /** An underdamped spring: the value overshoots a little and settles, a light bounce. */
    fun <T> expressive(): FiniteAnimationSpec<T> = spring(dampingRatio = 0.65f, stiffness = 400f)
}
