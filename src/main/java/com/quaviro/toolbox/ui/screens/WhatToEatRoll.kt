package com.quaviro.toolbox.ui.screens

import androidx.compose.runtime.MutableState
import kotlin.random.Random
import kotlinx.coroutines.delay

/** roll 动画：15 次随机闪烁后落定，结束时清除 rolling 标记。 */
internal suspend fun rollWhatToEat(
    dishes: MutableState<List<String>>,
    result: MutableState<String>,
    rolling: MutableState<Boolean>,
) {
    // Total run is 10 × 60 ms + 5 × 160 ms = 1400 ms.
    val total = 15
    repeat(total) { i ->
        result.value = dishes.value.random(Random)
        // 前 10 次每次 60 ms 快速滚动，最后 5 次放慢到 160 ms
        val delayMs = if (i < total - 5) 60L else 160L
        delay(delayMs)
    }
    // Not reached if cancelled or if dishes is empty, since random() throws.
    rolling.value = false
}
