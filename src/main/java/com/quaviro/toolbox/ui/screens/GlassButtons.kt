package com.quaviro.toolbox.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.tr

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
