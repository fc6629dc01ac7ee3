/*
 * Holds reusable composable lambdas for the downloads tab. One is a small padded badge label run
 * through tr. The other is a list-end spacer that is miniPlayerListInset tall while
 * MusicPlayer.current is non-null and 8.dp tall otherwise.
 */
package com.quaviro.toolbox.ui.screens.music

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.data.music.MusicPlayer

/**
 * Because this is an object, each lambda is built once on first access, and every caller gets that
 * same instance.
 */
@Suppress("unused")
internal object ComposableSingletonsMusicDownloadsTab {
    // Small "local" badge label
    internal val localBadgeText: @Composable () -> Unit = {
        Text(tr("本地"), modifier = Modifier.padding(horizontal = 4.dp, vertical = 1.dp), fontSize = 9.sp)
    }

    /**
     * Bottom list spacer; leaves room for the mini player while a track is loaded.
     */
    internal val bottomSpacerItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(if (MusicPlayer.current != null) miniPlayerListInset else 8.dp))
    }
}
