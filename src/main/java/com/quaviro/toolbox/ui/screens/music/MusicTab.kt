/*
 * Fixed set of music tabs, each pairing a display label with a rounded Material icon.
 */
package com.quaviro.toolbox.ui.screens.music

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Download
import androidx.compose.material.icons.rounded.Explore
import androidx.compose.material.icons.rounded.Favorite
import androidx.compose.material.icons.rounded.History
import androidx.compose.ui.graphics.vector.ImageVector

enum class MusicTab(val label: String, val icon: ImageVector) {
    /**
     * Declaration order sets each constant's ordinal and its place in entries, so reordering
     * changes any code that depends on either.
     */
    Recommend("推荐", Icons.Rounded.Explore),
    Favorites("收藏", Icons.Rounded.Favorite),
    History("历史播放", Icons.Rounded.History),
    Downloads("下载", Icons.Rounded.Download)
}
