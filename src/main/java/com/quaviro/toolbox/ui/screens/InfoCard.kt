/*
 * Draws a full-width tinted card whose header is a small circular chip holding the icon, next to a
 * bold title. Optional body text and any caller content are stacked below the header. Colors for
 * the card and the chip come from the shared themed helpers, so the card follows whatever tint
 * those helpers return.
 */
package com.quaviro.toolbox.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.quaviro.toolbox.ui.components.themedCardTint
import com.quaviro.toolbox.ui.components.themedChipColor
import com.quaviro.toolbox.ui.components.themedOnChipColor

/**
 * 信息卡：图标圆片 + 标题，下面是正文 [body]（为 null 时不画）和附加内容 [content]（如技术栈各行）。
 */
@Composable
fun InfoCard(
    icon: ImageVector,
    title: String,
    body: String?,
    content: @Composable ColumnScope.() -> Unit = {},
) {
    // The outer surface sets onSurface as the content color, so the title and caller content
    // inherit it unless they override it. The body sets onSurfaceVariant explicitly.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = MaterialTheme.shapes.extraLarge,
        color = themedCardTint(),
        contentColor = MaterialTheme.colorScheme.onSurface,
    ) {
        Column(Modifier.padding(18.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A 36dp circle around an 18dp icon leaves 9dp on every side. The inner full-size
                // Row centres the icon both ways.
                Surface(modifier = Modifier.size(36.dp), shape = CircleShape,
                    color = themedChipColor(), contentColor = themedOnChipColor()) {
                    Row(modifier = Modifier.fillMaxSize(), horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically) {
                        // The content description is null because the icon is decorative beside
                        // the title text.
                        Icon(icon, null, modifier = Modifier.size(18.dp))
                    }
                }
                Spacer(Modifier.width(12.dp))
                Text(title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            }
            // When body is null, neither the text nor its 10dp gap is drawn, so content sits only
            // 6dp under the header.
            if (body != null) {
                Spacer(Modifier.height(10.dp))
                Text(body, style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            // This 6dp gap is always added, even when content is empty, so a bare card still ends
            // 6dp below its title.
            Spacer(Modifier.height(6.dp))
            content()
        }
    }
}
