/*
 * Sends taps on the board to a callback that is held in a State.
 */
package com.quaviro.toolbox.ui.screens.focus

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal class GameContentTapHandler(
    private val currentOnTapBoard: State<(Offset) -> Unit>,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // The callback is read from the State on each tap, so a newer callback is used without
        // restarting the tap detector.
        detectTapGestures(onTap = { offset ->
            currentOnTapBoard.value.invoke(offset)
        })
    }
}
