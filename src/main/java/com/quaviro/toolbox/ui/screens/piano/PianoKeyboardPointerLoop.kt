/*
 * Runs an endless pointer loop that turns touches into note events, so that several fingers can
 * play at once. A new press hit-tests the layout and starts a note. A release ends the note stored
 * for that pointer ID. A drag while pressed swaps notes when the key under the finger changes. The
 * pointerNotes and pressedNotes states are updated together with each onNoteOn and onNoteOff call.
 */
package com.quaviro.toolbox.ui.screens.piano

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.unit.IntSize

/**
 * 持续监听键盘区域内的按下/拖动/抬起事件，把手指位置换算成琴键 MIDI 并驱动合成器。
 * 通过 [pointerNotes] 维护 手指ID→当前按住音符 映射，支持多指同时演奏与滑键换键。
 */
internal suspend fun AwaitPointerEventScope.keyboardPointerLoop(
    layout: List<KeyRect>,
    pointerNotes: MutableMap<Long, Int>,
    onNoteOn: (Int, Float) -> Unit,
    onNoteOff: (Int) -> Unit,
    boxSize: MutableState<IntSize>,
    pressedNotes: MutableState<Set<Int>>,
) {
    while (true) {
        val event = awaitPointerEvent()
        val curLayout = layout
        // Velocity needs a non-zero height, so events that arrive before the box is measured are
        // skipped.
        val h = boxSize.value.height.toFloat().takeIf { it > 0f } ?: continue
        for (change in event.changes) {
            val pid = change.id.value
            val pos = change.position
            val pressNow = change.pressed && !change.previousPressed
            val release = !change.pressed && change.previousPressed
            when {
                pressNow -> {
                    val midi = hitTest(curLayout, pos.x, pos.y)
                    if (midi != null) {
                        // 触点越靠下，力度越大
                        val vel = (pos.y / h * 0.65f + 0.35f).coerceIn(0.2f, 1f)
                        pointerNotes[pid] = midi
                        pressedNotes.value = pressedNotes.value + midi
                        onNoteOn(midi, vel)
                    }
                    change.consume()
                }
                release -> {
                    // A pointer that went down outside any key has no entry, so nothing is sent
                    // for it.
                    val midi = pointerNotes.remove(pid)
                    if (midi != null) {
                        onNoteOff(midi)
                        pressedNotes.value = pressedNotes.value - midi
                    }
                    change.consume()
                }
                // Sliding onto another key ends the old note before starting the new one. Staying
                // on the same key does nothing.
                change.pressed -> {
                    val newMidi = hitTest(curLayout, pos.x, pos.y)
                    val oldMidi = pointerNotes[pid]
                    if (newMidi != oldMidi) {
                        if (oldMidi != null) {
                            onNoteOff(oldMidi)
                            pressedNotes.value = pressedNotes.value - oldMidi
                        }
                        if (newMidi != null) {
                            val vel =
                                (pos.y / h * 0.65f + 0.35f).coerceIn(0.2f, 1f)
                            pointerNotes[pid] = newMidi
                            pressedNotes.value = pressedNotes.value + newMidi
                            onNoteOn(newMidi, vel)
                        }
                    }
                    change.consume()
                }
            }
        }
    }
}
