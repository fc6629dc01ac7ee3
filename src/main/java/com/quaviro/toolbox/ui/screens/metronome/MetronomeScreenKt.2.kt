package com.quaviro.toolbox.ui.screens.metronome

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Pause
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.tr

// Each pill shrinks slightly while it is pressed.

@Composable
private fun PlayPill(
    playing: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val scheme = MaterialTheme.colorScheme
    // The same source must also be passed to Surface below, or pressed never becomes true.
    // remember keeps it across recompositions so an ongoing press isn't lost.
    val interaction = remember { MutableInteractionSource() }
    val pressed by interaction.collectIsPressedAsState()
    // Container and content colours come from the same pair (error/onError or primary/onPrimary)
    // so the label keeps its contrast.
    val container = if (playing) scheme.error else scheme.primary
    val content = if (playing) scheme.onError else scheme.onPrimary
    Surface(
        onClick = onClick,
        modifier = modifier.graphicsLayer {
            // Scale is applied in the draw layer, so the measured size stays the same and
            // neighbouring pills don't shift while one is pressed.
            val scale = if (pressed) 0.97f else 1f
            scaleX = scale; scaleY = scale
        },
        shape = RoundedCornerShape(50),
        color = container,
        contentColor = content,
        interactionSource = interaction,
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center,
        ) {
            Icon(
                if (playing) Icons.Rounded.Pause else Icons.Rounded.PlayArrow,
                contentDescription = null,
                modifier = Modifier.size(22.dp),
            )
            Spacer(Modifier.width(8.dp))
            Text(
                tr(if (playing) "暂停" else "播放"),
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
            )
        }
    }
}

/**
 * Same press scaling as PlayPill, but the colours don't depend on any state.
 */
@Composable
private fun SettingsPill(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val scheme = MaterialTheme.colorScheme
    val interaction = remember { MutableInteractionSource() }
    val pressed by interaction.collectIsPressedAsState()
    Surface(
        onClick = onClick,
        modifier = modifier.graphicsLayer {
            val scale = if (pressed) 0.97f else 1f
            scaleX = scale; scaleY = scale
        },
        shape = RoundedCornerShape(50),
        color = scheme.secondaryContainer,
        contentColor = scheme.onSecondaryContainer,
        interactionSource = interaction,
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center,
        ) {
            Icon(
                Icons.Rounded.Settings,
                contentDescription = null,
                modifier = Modifier.size(22.dp),
            )
            Spacer(Modifier.width(8.dp))
            Text(
                tr("设置"),
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
            )
        }
    }
}
