package com.quaviro.toolbox.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.ContentCopy
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.media.ImageIo
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.ui.components.ActionPill
import com.quaviro.toolbox.ui.components.themedCardTint

/**
 * A tool page as the surviving screens draw it (see the stopwatch): the round back button, the
 * title with its subtitle, [actions] at the end of the bar, and a column of [content] that
 * scrolls unless [scroll] is false.
 */
@Composable
fun ToolPage(
    title: String,
    subtitle: String,
    onBack: () -> Unit,
    scroll: Boolean = true,
    actions: @Composable RowScope.() -> Unit = {},
    content: @Composable ColumnScope.() -> Unit,
) {
    BackHandler(onBack = onBack)
    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.surface, contentColor = MaterialTheme.colorScheme.onSurface) {
        Column(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()) {
            ToolTopBar(title, subtitle, onBack, actions = actions)
            val body = Modifier.weight(1f).padding(horizontal = 16.dp)
            Column(if (scroll) body.verticalScroll(rememberScrollState()) else body, verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Spacer(Modifier.height(2.dp))
                content()
                Spacer(Modifier.height(16.dp))
            }
        }
    }
}

/** The bar of a tool page: the round back button, the title with its subtitle, then [actions]. */
@Composable
fun ToolTopBar(
    title: String,
    subtitle: String,
    onBack: () -> Unit,
    subtitleMaxLines: Int = Int.MAX_VALUE,
    actions: @Composable RowScope.() -> Unit = {},
) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 6.dp, vertical = 2.dp), verticalAlignment = Alignment.CenterVertically) {
        Surface(
            onClick = onBack,
            modifier = Modifier.size(38.dp),
            shape = CircleShape,
            color = Color.Transparent,
            contentColor = MaterialTheme.colorScheme.onSurface,
        ) { Box(contentAlignment = Alignment.Center) { Icon(Icons.AutoMirrored.Rounded.ArrowBack, tr("返回"), Modifier.size(20.dp)) } }
        Column(Modifier.weight(1f).padding(start = 8.dp)) {
            Text(title, fontSize = 19.sp, fontWeight = FontWeight.Bold)
            Text(subtitle, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp, maxLines = subtitleMaxLines, overflow = TextOverflow.Ellipsis)
        }
        actions()
    }
}

/** A card in the theme's card tint, the way GibberishScreen groups its parts. */
@Composable
fun ToolCard(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    Surface(modifier.fillMaxWidth(), shape = RoundedCornerShape(18.dp), color = themedCardTint()) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp), content = content)
    }
}

/** One chip per option; [selected] tells which are on (one or several). */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun <T> ChoiceChips(options: List<T>, label: @Composable (T) -> String, selected: (T) -> Boolean, onClick: (T) -> Unit) {
    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        options.forEach { o -> FilterChip(selected = selected(o), onClick = { onClick(o) }, label = { Text(label(o)) }) }
    }
}

/** An error or hint line under a field, in the error colour when [isError]. */
@Composable
fun StatusLine(text: String, isError: Boolean = true) {
    Text(text, color = if (isError) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
}

/** A titled result with a copy button; the text can be selected. */
@Composable
fun ResultCard(title: String, text: String) {
    val ctx = LocalContext.current
    ToolCard {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(title, Modifier.weight(1f), fontWeight = FontWeight.SemiBold)
            IconButton(onClick = { ImageIo.copyText(ctx, text) }, enabled = text.isNotEmpty()) {
                Icon(Icons.Rounded.ContentCopy, tr("复制"), Modifier.size(20.dp))
            }
        }
        SelectionContainer { Text(text, fontFamily = FontFamily.Monospace, fontSize = 15.sp) }
    }
}

/** A text field with two actions under it (the first one filled) and the error line. */
@Composable
fun TwoWayInput(value: String, onValue: (String) -> Unit, label: String, first: Pair<String, () -> Unit>, second: Pair<String, () -> Unit>, error: String?) {
    OutlinedTextField(value, onValue, Modifier.fillMaxWidth(), label = { Text(label) }, minLines = 3)
    Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        ActionPill(first.first, first.second, primary = true)
        ActionPill(second.first, second.second)
    }
    error?.let { StatusLine(it) }
}
