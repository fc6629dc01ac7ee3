/*
 * Shows a dialog holding one piece of text fetched for a catalogue entry, with buttons to close,
 * copy the text, or fetch another. A round counter drives refetching. The LaunchedEffect is keyed
 * on tool and round, so raising round starts a new fetch, with loading set around the call. Copy
 * and fetch-another do nothing while a fetch is running.
 */
package com.quaviro.toolbox.ui.screens.random

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.FormatQuote
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.quaviro.toolbox.data.RandomTextApi
import com.quaviro.toolbox.data.RandomTextTools
import com.quaviro.toolbox.data.findTool
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.data.trNow
import com.quaviro.toolbox.ui.components.ActionPill
import com.quaviro.toolbox.ui.components.TonalIcon
import com.quaviro.toolbox.ui.components.themedCardTint

/**
 * 随机文本小卡：按 [id] 找到 [RandomTextTools] 里的条目，拉一条文本显示；
 * 可"换一条"重新拉取、复制到剪贴板、关闭。id 不在目录里时什么也不画。
 */
@Composable
fun RandomTextDialog(id: String, onDismiss: () -> Unit) {
    // The early return happens before any state is remembered, so an unknown id sets up no state,
    // effect or dialog.
    val tool = remember(id) { RandomTextTools.byId(id) } ?: return
    // Falls back to the quote icon when findTool finds no entry.
    val icon = remember(id) { findTool(id)?.icon } ?: Icons.Rounded.FormatQuote
    val context = LocalContext.current
    // 每次"换一条"加一，触发重新拉取。
    var round by remember(id) { mutableIntStateOf(0) }
    // All state is keyed on id, so a different id starts again from loading, no text and round 0.
    var text by remember(id) { mutableStateOf<String?>(null) }
    var loading by remember(id) { mutableStateOf(true) }

    // Changing tool or round cancels any fetch still running and starts a new one. loading is set
    // before the call and cleared after it, so only this fetch's text is shown.
    LaunchedEffect(tool, round) {
        loading = true
        text = RandomTextApi.fetch(tool)
        loading = false
    }

    Dialog(onDismissRequest = onDismiss) {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(28.dp),
            color = MaterialTheme.colorScheme.surface,
            contentColor = MaterialTheme.colorScheme.onSurface,
        ) {
            Column(Modifier.padding(20.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    TonalIcon(icon, 40.dp, 20.dp)
                    Spacer(Modifier.width(12.dp))
                    Column(Modifier.weight(1f)) {
                        Text(tr(tool.title), fontSize = 18.sp, fontWeight = FontWeight.Bold)
                        Text(tr(tool.desc), fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                    }
                }
                Spacer(Modifier.height(14.dp))
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(20.dp),
                    color = themedCardTint(),
                ) {
                    Box(
                        Modifier.fillMaxWidth().heightIn(min = 120.dp, max = 360.dp).padding(16.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        val shown = text
                        // The spinner shows while loading and also when the fetch returned null,
                        // so a null result keeps the spinner until the next round.
                        if (loading || shown == null) {
                            CircularProgressIndicator()
                        } else {
                            // The box is capped at 360 dp, so long text scrolls inside it.
                            // SelectionContainer lets the user select part of the text.
                            SelectionContainer(Modifier.fillMaxWidth().verticalScroll(rememberScrollState())) {
                                Text(shown, fontSize = 16.sp, lineHeight = 26.sp)
                            }
                        }
                    }
                }
                Spacer(Modifier.height(16.dp))
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.End),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    ActionPill(tr("关闭"), onDismiss)
                    ActionPill(tr("复制"), {
                        // Reads text into a local once, so the null check and the copy use the
                        // same value. The clip label is the untranslated tool title.
                        val t = text
                        if (!loading && t != null) {
                            val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            cm.setPrimaryClip(ClipData.newPlainText(tool.title, t))
                            Toast.makeText(context, trNow("已复制"), Toast.LENGTH_SHORT).show()
                        }
                    })
                    // Ignored while loading, so repeated taps cannot queue extra rounds.
                    ActionPill(tr("换一条"), { if (!loading) round++ }, primary = true)
                }
            }
        }
    }
}
