/*
 * Holds fixed composable lambdas for the color-code screen: a padded usage note plus paste and
 * copy icons, each built once as a top-level value so callers can pass the same instance as slot
 * content. Every label goes through tr before display, and colors are read from MaterialTheme, so
 * they follow the theme active at composition time.
 */
package com.quaviro.toolbox.ui.screens.colorcode

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ContentCopy
import androidx.compose.material.icons.rounded.ContentPaste
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.tr

internal val usageNoteText: @Composable () -> Unit = {
    Text(
        tr("在任意一组中输入完整且合法的数值后，其余颜色码会自动同步。CMYK 与 RGB 为常用印刷近似换算；HSV 使用系统标准转换。可使用复制 / 粘贴快速交换。"),
        modifier = Modifier.padding(16.dp),
        color    = MaterialTheme.colorScheme.onSurfaceVariant,
        fontSize = 12.sp, lineHeight = 19.sp,
    )
}

internal val pasteIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Rounded.ContentPaste,
        contentDescription = tr("粘贴"),
        modifier = Modifier.size(20.dp),
        tint = MaterialTheme.colorScheme.onSurfaceVariant,
    )
}

/**
 * Both icons share the 20dp size, but copy takes the primary tint while paste stays in muted
 * onSurfaceVariant, so copy reads as the stronger action.
 */
internal val copyIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Rounded.ContentCopy,
        contentDescription = tr("复制"),
        modifier = Modifier.size(20.dp),
        tint = MaterialTheme.colorScheme.primary,
    )
}
