/*
 * Shows a padded "返回列表" label for the RSS screens; it takes no parameters and has no click handler
 * of its own.
 */
package com.quaviro.toolbox.ui.screens.rss

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.tr

/**
 * "返回列表"文字：水平 18dp、竖直 9dp 的内边距，字号 13sp。
 */
@Composable
internal fun ReturnToListText() {
    // The label text goes through tr before it is shown, and the padding enlarges the Text's own
    // layout bounds.
    Text(
        text = tr("返回列表"),
        modifier = Modifier.padding(horizontal = 18.dp, vertical = 9.dp),
        fontSize = 13.sp,
    )
}
