/*
 * Holds fixed composable lambdas for icons, key faces and button labels, each built once and
 * stored as a field so callers can pass the same instance on every recomposition instead of
 * allocating a new lambda. The plain ones take no receiver, while key and button content take
 * BoxScope or RowScope receivers so they fit content slots of those scopes.
 */
package com.quaviro.toolbox.ui.screens.length

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Backspace
import androidx.compose.material.icons.rounded.ContentCopy
import androidx.compose.material.icons.rounded.ContentPaste
import androidx.compose.material.icons.rounded.DeleteOutline
import androidx.compose.material.icons.rounded.ExpandMore
import androidx.compose.material.icons.rounded.MoreVert
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material.icons.rounded.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quaviro.toolbox.data.tr

/** Per-lambda Compose singletons for LengthConvertScreen.kt. */
internal object ComposableSingletonsLengthConvertScreen {
    /**
     * Sized at 18 dp, unlike the unsized icons below, which keep Icon's default size.
     */
    @JvmField val expandMoreIcon = @Composable {
            Icon(Icons.Rounded.ExpandMore, null, modifier = Modifier.size(18.dp))
        }

    @JvmField val copyIcon = @Composable {
        Icon(Icons.Rounded.ContentCopy, null)
    }

    @JvmField val shareIcon = @Composable {
        Icon(Icons.Rounded.Share, null)
    }

    @JvmField val pasteIcon = @Composable {
        Icon(Icons.Rounded.ContentPaste, null)
    }

    /**
     * Key faces share a 22 dp icon size, and their BoxScope receiver lets them fill a Box-scoped
     * content slot.
     */
    @JvmField val backspaceKeyContent: @Composable BoxScope.() -> Unit = {
        Icon(
            Icons.Rounded.Backspace,
            null,
            modifier = Modifier.size(22.dp)
        )
    }

    /**
     * This key face shows the text AC at 18 sp semibold instead of an icon.
     */
    @JvmField val clearKeyContent: @Composable BoxScope.() -> Unit = {
        Text(
            text = "AC",
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold
        )
    }

    @JvmField val copyKeyContent: @Composable BoxScope.() -> Unit = {
        Icon(
            Icons.Rounded.ContentCopy,
            null,
            modifier = Modifier.size(22.dp)
        )
    }

    @JvmField val searchIcon = @Composable {
        Icon(Icons.Rounded.Search, null)
    }

    @JvmField val allText = @Composable {
        Text(tr("全部"))
    }

    @JvmField val moreIcon = @Composable {
        Icon(Icons.Rounded.MoreVert, null)
    }

    /**
     * The RowScope receiver lays out the icon, a 4 dp spacer and the label side by side, in that
     * order.
     */
    @JvmField val clearButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            Icons.Rounded.DeleteOutline,
            null,
            modifier = Modifier.size(18.dp)
        )
        Spacer(Modifier.width(4.dp))
        Text(tr("清空"))
    }
}
