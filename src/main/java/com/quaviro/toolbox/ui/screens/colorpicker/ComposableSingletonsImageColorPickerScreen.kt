/*
 * Holds the edit button's row content for the image color picker as one top-level RowScope lambda,
 * ready for a button's content slot.
 */
package com.quaviro.toolbox.ui.screens.colorpicker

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

/**
 * The icon's null description leaves the translated text as its label, and a 4dp spacer separates
 * the two.
 */
internal val editButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
        Icons.Rounded.Edit, null, Modifier.size(16.dp),
    )
    Spacer(Modifier.size(4.dp))
    Text(tr("编辑"), fontSize = 13.sp)
}
