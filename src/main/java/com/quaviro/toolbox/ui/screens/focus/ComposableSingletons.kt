/*
 * Holds two composable lambdas as top-level values, so each is created once and the same instance
 * is passed on every recomposition. One draws a fixed, tinted icon; the other renders a string
 * inside an animated content scope.
 */
package com.quaviro.toolbox.ui.screens.focus

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Psychology
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal val iconLambda: @Composable () -> Unit = {
    Icon(Icons.Filled.Psychology, null, Modifier.size(34.dp), MaterialTheme.colorScheme.primary)
}

/**
 * Long text is cut to two lines and ends with an ellipsis.
 */
internal val textLambda: @Composable AnimatedContentScope.(String) -> Unit = { text ->
    Text(
        text = text,
        fontSize = 14.sp,
        fontWeight = FontWeight.SemiBold,
        maxLines = 2,
        overflow = TextOverflow.Ellipsis,
    )
}
