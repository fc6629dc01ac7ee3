/*
 * Holds two composable lambdas as object properties, so each is created once and reused on every
 * recomposition. Both draw a rounded Material icon sized 22 dp, with a content description taken
 * from tr.
 */
package com.quaviro.toolbox.ui.screens.ruler

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.quaviro.toolbox.data.tr

// Icon contents shared by the ruler screen's top bar buttons.
object ComposableSingletonsRulerScreenKt {
    /**
     * Back arrow icon. Its description is the tr lookup of "返回".
     */
    val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Rounded.ArrowBack,
            contentDescription = tr("返回"),
            modifier = Modifier.size(22.dp),
        )
    }

    /**
     * Refresh icon. Its description is the tr lookup of "重置".
     */
    val resetIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Rounded.Refresh,
            contentDescription = tr("重置"),
            modifier = Modifier.size(22.dp),
        )
    }
}
