package com.quaviro.toolbox.ui.screens.focus

import androidx.compose.ui.unit.IntSize

// True once the board has a non-zero width and height.
internal class StartRoundSizeCheck : suspend (IntSize) -> Boolean {
    /**
     * Zero or negative in either dimension fails; 0×800 gives false.
     */
    override suspend fun invoke(size: IntSize): Boolean = !(size.width <= 0 || size.height <= 0)
}
