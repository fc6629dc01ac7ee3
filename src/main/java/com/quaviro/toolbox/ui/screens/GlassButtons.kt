package com.quaviro.toolbox.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.ui.components.rememberTapFeedback

/** Content of a round top-bar button: the back arrow. */
@Composable
fun GlassBackContent() {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Icon(Icons.AutoMirrored.Rounded.ArrowBack, contentDescription = tr("返回"), modifier = Modifier.size(20.dp))
    }
}

/** Content of a round top-bar button: the refresh arrow. */
@Composable
fun GlassRefreshContent() {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Icon(Icons.Rounded.Refresh, contentDescription = tr("刷新"), modifier = Modifier.size(20.dp))
    }
}

/** The small note under a tool that shows data read from public sources. */
@Composable
fun ToolDisclaimer(modifier: Modifier = Modifier) {
    Text(
        tr("数据来自公开网络，仅供参考"),
        modifier = modifier.fillMaxWidth(),
        fontSize = 11.sp,
        textAlign = TextAlign.Center,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
    )
}

/** The top bar of the tools that read the web: back, title over subtitle, refresh when given. */
@Composable
fun GlassTopBar(title: String, subtitle: String, onBack: () -> Unit, onRefresh: (() -> Unit)? = null) {
    val tap = rememberTapFeedback()
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Surface(onClick = { tap(); onBack() }, modifier = Modifier.size(38.dp), shape = CircleShape,
            color = MaterialTheme.colorScheme.surface, contentColor = MaterialTheme.colorScheme.onSurface) { GlassBackContent() }
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(title, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
            Text(subtitle, fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        if (onRefresh != null) {
            Surface(onClick = { tap(); onRefresh() }, modifier = Modifier.size(38.dp), shape = CircleShape,
                color = MaterialTheme.colorScheme.surface, contentColor = MaterialTheme.colorScheme.onSurface) { GlassRefreshContent() }
        }
    }
}
