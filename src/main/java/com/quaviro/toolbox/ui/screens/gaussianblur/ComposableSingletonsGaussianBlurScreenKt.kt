/*
 * Holds one composable lambda for the edit button's row content: a 16 dp edit icon, a 4 dp gap and
 * a 13 sp label passed through tr. Because it is a val on an object, it is built once and every
 * caller shares that same instance.
 */
package com.quaviro.toolbox.ui.screens.gaussianblur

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

internal object ComposableSingletonsGaussianBlurScreen {
    // Content of the "edit" text button: icon, gap and label.
    val editButtonContent: @Composable (RowScope.() -> Unit) = {
        Icon(
            Icons.Rounded.Edit, null, Modifier.size(16.dp),
        )
        Spacer(Modifier.size(4.dp))
        Text(tr("编辑"), fontSize = 13.sp)
    }
}
