package com.quaviro.toolbox.ui.screens.metronome

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp

// Beat indicator row: one dot per beat, the current beat enlarged and
// highlighted while playing, and the first beat drawn larger than the others.
@Composable
private fun BeatDots(beats: Int, currentBeat: Int, playing: Boolean, flash: Float) {
    val cs = MaterialTheme.colorScheme
    Row(
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A beats value of zero or less draws no dots.
        for (i in 0 until beats) {
            // When not playing, no dot is current. A currentBeat outside 0 until beats also
            // highlights nothing.
            val isCurrent = playing && i == currentBeat
            val color = when {
                isCurrent -> cs.primary
                // The downbeat keeps a faint primary tint even when idle.
                i == 0 -> cs.primary.copy(alpha = 0.35f)
                else -> cs.onSurfaceVariant.copy(alpha = 0.28f)
            }
            // 当前节拍随节奏脉冲(flash)按比例放大。
            val size = if (i == 0) 7.dp else 6.dp
            // graphicsLayer scaling does not change the measured size, so the pulsing dot never
            // shifts its neighbours. With flash at 1, a 6dp dot is drawn at 8.1dp.
            val scale = if (isCurrent) 1f + 0.35f * flash else 1f
            Box(
                modifier = Modifier
                    .size(size)
                    .graphicsLayer {
                        scaleX = scale
                        scaleY = scale
                    }
                    .clip(CircleShape)
                    .background(color),
            )
        }
    }
}
