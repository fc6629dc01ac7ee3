/*
 * Estimates the touch sampling rate. For each pair of consecutive Move events on the first
 * pointer, it writes 1000 divided by the milliseconds between them into hzState.
 */
package com.quaviro.toolbox.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal class TouchSamplingPointerHandler(
    private val hzState: MutableState<Int>
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        awaitPointerEventScope {
            var lastMs = 0L
            while (true) {
                val event = awaitPointerEvent()
                val change = event.changes.firstOrNull() ?: continue
                val now = change.uptimeMillis
                if (event.type == PointerEventType.Move && lastMs != 0L) {
                    val dt = now - lastMs
                    // Equal timestamps are skipped to avoid dividing by zero. For example, Moves
                    // at 100 and 108 ms give 1000/8 = 125 Hz.
                    if (dt > 0) hzState.value = (1000L / dt).toInt()
                }
                // Any non-Move event resets lastMs to 0, so the next Move only restarts the
                // timing.
                lastMs = if (event.type == PointerEventType.Move) now else 0L
            }
        }
    }
}
