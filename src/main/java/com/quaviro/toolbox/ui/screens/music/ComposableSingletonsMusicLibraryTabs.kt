/*
 * Supplies shared composable pieces for the library tabs' search field and list end. These are an
 * 18.dp search icon, a 13.sp placeholder run through tr, and a bottom spacer sized the same way as
 * the downloads tab's one.
 */
package com.quaviro.toolbox.ui.screens.music

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.data.music.MusicPlayer

/**
 * Each val is assigned once when the object initializes, so every tab reuses the same lambda
 * instances.
 */
@Suppress("unused")
internal object ComposableSingletonsMusicLibraryTabs {
    /**
     * With contentDescription set to null, screen readers treat the icon as decorative.
     */
    internal val searchIcon: @Composable () -> Unit = {
        Icon(Icons.Rounded.Search, contentDescription = null, modifier = Modifier.size(18.dp))
    }

    internal val searchPlaceholderText: @Composable () -> Unit = {
        Text(tr("在列表中查找"), fontSize = 13.sp)
    }

    /**
     * Bottom list spacer; leaves room for the mini player while a track is loaded.
     */
    internal val bottomSpacerItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(if (MusicPlayer.current != null) miniPlayerListInset else 8.dp))
    }
}
