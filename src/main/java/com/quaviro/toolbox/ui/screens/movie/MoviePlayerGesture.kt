/*
 * Recognizes one touch gesture on the video area, from the first down until that pointer lifts,
 * and turns it into player actions through the shared Compose state. A coroutine launched in the
 * given scope fires the long press after 400 ms. Meanwhile the pointer loop sorts movement by its
 * dominant axis into seek, fast-forward or ignored modes, and both share the local mode variable.
 * A seek only updates the preview during the drag and calls ui.seek on release. Fast-forward ends
 * through stopFastForward, which restores the speed held in playbackSpeed.
 */
package com.quaviro.toolbox.ui.screens.movie

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.abs

internal suspend fun AwaitPointerEventScope.moviePlayerGesture(
    ui: PlayerUiState,
    scope: CoroutineScope,
    fastForward: MutableState<Boolean>,
    fastForwardLocked: MutableState<Boolean>,
    playbackSpeed: MutableFloatState,
    seekStart: MutableLongState,
    seekPreview: MutableState<Long?>,
    showControls: MutableState<Boolean>,
) {
    // 视频区手势识别:
    // - 按住 0.4s 不滑 = 三倍速（视速，松手恢复，锁定时除外）
    // - 横向滑动 = 拖动进度条
    // - 竖向滑动 = 快进中下滑：快进锁定；锁定时上滑：解锁并退出快进
    // - 单击 = 切换控件显隐

    val down = awaitFirstDown(requireUnconsumed = false)
    // Mode leaves 0 at most once, except that a locked upward swipe sets 3 from any mode; mode 0
    // at release means a tap.
    var mode = 0 // 0=未定, 1=进度, 2=快进, 3=不处理
    val startTime = ui.position
    val durationMs = ui.duration
    val startX = down.position.x
    val startY = down.position.y
    // The job takes over only if no direction was chosen within 400 ms, since it checks that mode
    // is still 0.
    val longPressJob = scope.launch {
        delay(400L)
        // 长按进入快进：只切视速，不改 playbackSpeed
        if (mode == 0) {
            mode = 2
            fastForward.value = true
            ui.speed(3f)
        }
    }
    var targetMs = startTime
    do {
        val event = awaitPointerEvent()
        val change = event.changes.firstOrNull { it.id == down.id }
        // The gesture ends when the original pointer lifts or is missing from the event.
        if (change == null || !change.pressed) break

        val dx = change.position.x - startX
        val dy = change.position.y - startY
        val touchSlop = viewConfiguration.touchSlop
        val lockTriggerPx = 70.dp.toPx()

        // 锁定状态下向上滑 = 立即退出快进
        if (fastForwardLocked.value && dy < -touchSlop && abs(dy) > abs(dx)) {
            stopFastForward(ui, fastForwardLocked, fastForward, playbackSpeed)
            mode = 3
            change.consume()
            continue
        }

        // 未进入任何模式时，根据主导方向判定
        if (mode == 0) {
            when {
                abs(dx) > touchSlop && abs(dx) > abs(dy) -> {
                    longPressJob.cancel()
                    mode = 1
                }
                abs(dy) > touchSlop && abs(dy) > abs(dx) -> {
                    // 这里只处理未锁定
                    if (!fastForwardLocked.value) {
                        longPressJob.cancel()
                        mode = 3
                    }
                }
            }
        }

        when (mode) {
            1 -> { // 横向拖动进度
                if (durationMs > 0) {
                    // 整屏宽度对应 2 分钟
                    val deltaMs = (dx / size.width * 120_000f).toLong()
                    targetMs = (startTime + deltaMs).coerceIn(0, durationMs)
                    seekStart.longValue = startTime
                    seekPreview.value = targetMs
                    showControls.value = true
                }
                change.consume()
            }
            2 -> { // 向下滑 = 锁定快进
                // Locking needs a downward move of more than 70 dp from the down point; once
                // locked, lifting the finger keeps fast-forward on.
                if (dy > lockTriggerPx && !fastForwardLocked.value) {
                    // 仅置位锁定标志，不改 playbackSpeed
                    fastForwardLocked.value = true
                }
                change.consume()
            }
        }
    } while (true)

    // If the finger lifted before 400 ms, cancelling here stops a tap from turning into
    // fast-forward.
    longPressJob.cancel()
    when (mode) {
        0 -> showControls.value = !showControls.value // 单击 = 切换控件
        1 -> {
            // Clearing the preview also hides the drag feedback; mode 3 does nothing on release.
            if (durationMs > 0) ui.seek(targetMs)
            seekPreview.value = null
        }
        2 -> { // 松手 = 停止快进（除非已锁定）
            if (!fastForwardLocked.value) {
                stopFastForward(ui, fastForwardLocked, fastForward, playbackSpeed)
            }
        }
    }
}

/** 退出快进：解除锁定，恢复用户选的倍速。 */
private fun stopFastForward(
    ui: PlayerUiState,
    fastForwardLocked: MutableState<Boolean>,
    fastForward: MutableState<Boolean>,
    playbackSpeed: MutableFloatState,
) {
    fastForwardLocked.value = false
    fastForward.value = false
    ui.speed(playbackSpeed.floatValue)
}
