/*
 * Holds fixed composable lambdas that the volume converter screen can hand to other composables as
 * icon, keypad-key and button content. Each value is built once, when the object is first
 * initialized, so every caller reuses the same lambda instance across recompositions rather than
 * allocating a new one. Every icon here passes a null contentDescription, so any accessibility
 * label has to come from the control around it. The receiver types differ: plain lambdas for
 * standalone slots, BoxScope lambdas for key bodies, and a RowScope lambda for a button row.
 */
package com.quaviro.toolbox.ui.screens.volume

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

/** Shared, state-free composable lambdas used by the volume converter screen. */
object ComposableSingletonsVolumeConvertScreen {
    /**
     * Drawn at 18 dp, smaller than the default 24 dp of a material3 Icon, so it sits compactly
     * next to a label.
     */
    internal val expandMoreIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Rounded.ExpandMore,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
        )
    }

    internal val copyIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Rounded.ContentCopy, contentDescription = null)
    }

    internal val shareIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Rounded.Share, contentDescription = null)
    }

    internal val pasteIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Rounded.ContentPaste, contentDescription = null)
    }

    /**
     * Sized at 22 dp, the same as copyKeyContent, so icon keys on the keypad stay visually even.
     */
    internal val backspaceKeyContent: @Composable BoxScope.() -> Unit = {
        Icon(
            imageVector = Icons.Rounded.Backspace,
            contentDescription = null,
            modifier = Modifier.size(22.dp),
        )
    }

    /**
     * Text rather than an icon; the "AC" literal is not passed through tr, unlike the other labels
     * in this object.
     */
    internal val clearKeyContent: @Composable BoxScope.() -> Unit = {
        Text(text = "AC", fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
    }

    internal val copyKeyContent: @Composable BoxScope.() -> Unit = {
        Icon(
            imageVector = Icons.Rounded.ContentCopy,
            contentDescription = null,
            modifier = Modifier.size(22.dp),
        )
    }

    internal val searchIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Rounded.Search, contentDescription = null)
    }

    /**
     * The label goes through tr, so the text shown depends on that function's result.
     */
    internal val allText: @Composable () -> Unit = {
        Text(text = tr("全部"))
    }

    internal val moreIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Rounded.MoreVert, contentDescription = null)
    }

    /**
     * RowScope places the icon, a 4 dp spacer and the label in one row; its 18 dp icon matches
     * expandMoreIcon.
     */
    internal val clearButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Rounded.DeleteOutline,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
        )
        Spacer(modifier = Modifier.width(4.dp))
        Text(text = tr("清空"))
    }
}
