/*
 * Holds one shared composable lambda for a button's row content: edit icon, small gap, then label.
 * As an object property it is built once and reused across compositions.
 */
package com.quaviro.toolbox.ui.screens.themecolor

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quaviro.toolbox.data.tr

internal object ComposableSingletonsImageThemeColorScreen {
    val swapImageButtonContent: @Composable RowScope.() -> Unit = @Composable {
        // A null description marks the icon as decorative, so the text label beside it carries the
        // meaning.
        Icon(
            imageVector = Icons.Rounded.Edit,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
        )
        Spacer(modifier = Modifier.size(4.dp))
        Text(text = tr("换一张"), fontSize = 13.sp)
    }
}
