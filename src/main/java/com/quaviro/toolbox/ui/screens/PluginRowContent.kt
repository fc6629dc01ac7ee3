/*
 * Draws one list row for a plugin tool: an icon on the left, then three text lines for the tool
 * title, the tool description, and the owning plugin's name and version. Localized texts are
 * picked with langTag, and the icon is loaded through PluginIcons using context. Each text line is
 * capped at one line with an ellipsis, so long texts do not make the row taller.
 */
package com.quaviro.toolbox.ui.screens

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Extension
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.plugin.InstalledPlugin
import com.quaviro.toolbox.plugin.PluginIcons
import com.quaviro.toolbox.plugin.api.PluginTool
import com.quaviro.toolbox.ui.components.TonalIcon

@Composable
internal fun PluginRowContent(
    entry: InstalledPlugin,
    tool: PluginTool,
    context: Context,
    langTag: String,
) {
    Row(
        Modifier.padding(horizontal = 16.dp, vertical = 14.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Tool icon, or a generic extension icon when none is available.
        val icon = remember(entry.plugin.id, tool.id) {
            // Keyed on both the plugin id and the tool id, so the icon is loaded again only when
            // either id changes, not on every recomposition.
            PluginIcons.forTool(context, entry, tool)
        }
        if (icon != null) {
            // Crop fills the 40dp rounded square even when the bitmap's aspect ratio differs.
            Image(
                icon.asImageBitmap(), contentDescription = null,
                modifier = Modifier.size(40.dp).clip(RoundedCornerShape(10.dp)),
                contentScale = ContentScale.Crop,
            )
        } else {
            TonalIcon(Icons.Rounded.Extension, 40.dp, 20.dp)
        }
        Spacer(Modifier.width(12.dp))
        // weight(1f) gives the text column all width left after the icon and spacer, so the
        // ellipsis cuts text at the row's edge.
        Column(Modifier.weight(1f)) {
            Text(
                tool.title.of(langTag), fontWeight = FontWeight.SemiBold, fontSize = 14.sp,
                maxLines = 1, overflow = TextOverflow.Ellipsis,
            )
            Text(
                tool.description.of(langTag), color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 11.sp, maxLines = 1, overflow = TextOverflow.Ellipsis,
            )
            // Joins the plugin name and version, e.g. name "Tools" with version 2 shows "Tools ·
            // v2".
            Text(
                entry.plugin.name.of(langTag) + " · v" + entry.plugin.version,
                color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 10.sp,
                maxLines = 1, overflow = TextOverflow.Ellipsis,
            )
        }
    }
}
