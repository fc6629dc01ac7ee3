/*
 * Holds fixed composable lambdas for the PDF screen's icons and labels. Each is created once as a
 * property of a singleton object, so callers can pass the same instance every time instead of a
 * new lambda. Every visible string goes through tr before display.
 */
package com.quaviro.toolbox.ui.screens.pdf

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.MoreVert
import androidx.compose.material.icons.rounded.ZoomIn
import androidx.compose.material.icons.rounded.ZoomOut
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.quaviro.toolbox.data.tr

internal object ComposableSingletons {
    /**
     * Uses the same string as importButtonLabel, here as the icon's content description.
     */
    internal val importIcon: @Composable (() -> Unit) = { Icon(Icons.Rounded.Add, tr("导入 PDF")) }
    /**
     * The RowScope receiver lets the label be passed to slots that expect row content.
     */
    internal val importButtonLabel: @Composable (RowScope.() -> Unit) = { Text(tr("导入 PDF")) }
    /**
     * Drawn in the theme's error color, unlike the cancel label.
     */
    internal val removeLabel: @Composable (RowScope.() -> Unit) = { Text(tr("移除"), color = MaterialTheme.colorScheme.error) }
    internal val cancelLabel: @Composable (RowScope.() -> Unit) = { Text(tr("取消")) }
    internal val removeConfirmText: @Composable (() -> Unit) = { Text(tr("从阅读列表移除？")) }
    /**
     * The content description string is what accessibility services read for this icon-only
     * control.
     */
    internal val moreIcon: @Composable (() -> Unit) = { Icon(Icons.Rounded.MoreVert, tr("更多操作")) }
    internal val zoomOutIcon: @Composable (() -> Unit) = { Icon(Icons.Rounded.ZoomOut, tr("缩小")) }
    internal val zoomInIcon: @Composable (() -> Unit) = { Icon(Icons.Rounded.ZoomIn, tr("放大")) }
}
