/*
 * Defines the four bottom navigation destinations, each pairing a label shown to users with a
 * rounded Material icon.
 */
package com.quaviro.toolbox.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Extension
import androidx.compose.material.icons.rounded.GridView
import androidx.compose.material.icons.rounded.Home
import androidx.compose.material.icons.rounded.Info
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Constants carry only display data, so any route or position must come from the constant itself.
 */
enum class BottomDest(val label: String, val icon: ImageVector) {
    Home("首页", Icons.Rounded.Home),
    Functions("功能", Icons.Rounded.GridView),
    Plugins("插件", Icons.Rounded.Extension),
    About("关于", Icons.Rounded.Info),
}
