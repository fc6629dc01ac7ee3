/*
 * Shows a policy document as a full-screen page: a fixed header row with a back button and the
 * document title sits above a scrolling body. The body shows the update text, then each section's
 * heading and paragraphs in list order, then a signature line. All colours come from the current
 * MaterialTheme, and the screen keeps no state of its own; leaving the page is handed to the
 * caller through onBack.
 */
package com.quaviro.toolbox.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.PolicyDoc

/** 文章阅读页：顶部为返回按钮与标题，下方按章节滚动显示正文。 */
@Composable
fun PolicyArticleScreen(doc: PolicyDoc, onBack: () -> Unit) {
    // Theme colours are read once so the header and body share them; variant marks secondary text
    // such as the date and paragraphs.
    val bg = MaterialTheme.colorScheme.surface
    val onSurface = MaterialTheme.colorScheme.onSurface
    val variant = MaterialTheme.colorScheme.onSurfaceVariant
    val accent = MaterialTheme.colorScheme.primary

    // The background comes before the inset padding, so the surface colour also fills the area
    // behind the status bar.
    Column(
        Modifier
            .fillMaxSize()
            .background(bg)
            .windowInsetsPadding(WindowInsets.statusBars),
    ) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBack) {
                Icon(Icons.Rounded.ArrowBack, contentDescription = "返回", tint = onSurface)
            }
            Text(doc.title, color = onSurface, fontSize = 19.sp, fontWeight = FontWeight.Bold)
        }

        // weight(1f) gives the body all the height left below the header, so only the body scrolls
        // and the header stays in place.
        Column(
            Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 22.dp),
        ) {
            Spacer(Modifier.height(4.dp))
            Text(doc.updated, color = variant.copy(alpha = 0.8f), fontSize = 12.5.sp)
            // An empty sections list leaves only the date and the signature. A 20dp gap before
            // each heading and an 8dp gap before each paragraph set sections further apart than
            // their paragraphs.
            for (section in doc.sections) {
                Spacer(Modifier.height(20.dp))
                Text(section.heading, color = onSurface, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                for (p in section.paragraphs) {
                    Spacer(Modifier.height(8.dp))
                    Text(p, color = variant, fontSize = 14.5.sp, lineHeight = 23.sp)
                }
            }
            // The signature closes the body, with bottom space below it so it can scroll clear of
            // the screen edge.
            Spacer(Modifier.height(32.dp))
            Text("—— 会点工具箱", color = accent.copy(alpha = 0.8f), fontSize = 13.sp)
            Spacer(Modifier.height(24.dp))
        }
    }
}
