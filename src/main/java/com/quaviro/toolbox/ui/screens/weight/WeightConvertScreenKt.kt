/*
 * Supplies fixed composable content, icons and short labels, to be placed inside buttons and keys
 * elsewhere. Every function takes no arguments, and those declared on BoxScope or RowScope can
 * only be called from within a Box or Row content block. Chinese labels go through tr before
 * display, and every icon passes null as its content description.
 */
package com.quaviro.toolbox.ui.screens.weight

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

@Composable
internal fun BoxScope.clearAllKeyContent() {
// The AC label is a literal shown as is, not passed through tr.
return Text("AC", fontSize = 18.sp, fontWeight = FontWeight.SemiBold) }

@Composable
internal fun RowScope.clearButtonContent() {
            // The Row receiver lays out the 18 dp icon, a 4 dp gap and the translated label side
            // by side.
            Icon(Icons.Rounded.DeleteOutline, null, modifier = Modifier.size(18.dp))
            Spacer(Modifier.width(4.dp))
            Text(tr("清空"))
        }

@Composable
internal fun pasteIcon() {
return Icon(Icons.Rounded.ContentPaste, null) }

@Composable
internal fun allLabel() {
return Text(tr("全部")) }

@Composable
internal fun searchIcon() {
return Icon(Icons.Rounded.Search, null) }

@Composable
internal fun moreIcon() {
return Icon(Icons.Rounded.MoreVert, null) }

@Composable
internal fun BoxScope.copyKeyContent() {
// Key icons use 22 dp, larger than the 18 dp icons used in the clear button and the expand icon.
return Icon(Icons.Rounded.ContentCopy, null, modifier = Modifier.size(22.dp)) }

@Composable
internal fun BoxScope.backspaceKeyContent() {
return Icon(Icons.Rounded.Backspace, null, modifier = Modifier.size(22.dp)) }

@Composable
internal fun expandMoreIcon() {
return Icon(Icons.Rounded.ExpandMore, null, modifier = Modifier.size(18.dp)) }

@Composable
internal fun shareIcon() {
return Icon(Icons.Rounded.Share, null) }

@Composable
internal fun copyIcon() {
return Icon(Icons.Rounded.ContentCopy, null) }
