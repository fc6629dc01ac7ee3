/*
 * Keeps one shared retry label composable: text run through tr at 13.sp, with 20.dp horizontal and
 * 8.dp vertical padding, created once and reused by every caller.
 */
package com.quaviro.toolbox.ui.screens.music

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quaviro.toolbox.data.tr

@Suppress("unused")
internal object ComposableSingletonsMusicRecommendTab {
    internal val retryText: @Composable () -> Unit = {
        Text(tr("重试"), modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp), fontSize = 13.sp)
    }
}
