/*
 * Animates the wheel to its target rotation, then publishes the chosen option's name and clears
 * the spinning flag, so the result appears only after the wheel stops.
 */
package com.quaviro.toolbox.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlin.jvm.internal.Ref

private suspend fun spinToResult(
    rotation: Animatable<Float, AnimationVector1D>,
    target: Float,
    options: SnapshotStateList<WheelOption>,
    index: Ref.IntRef,
    result: MutableState<String?>,
    spinning: MutableState<Boolean>,
) {
    // Runs 3600 ms, slowing near the end; if the coroutine is cancelled here, the result and
    // spinning flag below stay unchanged.
    rotation.animateTo(target, animationSpec = tween(3600, easing = FastOutSlowInEasing))
    result.value = options[index.element].name
    spinning.value = false
}
