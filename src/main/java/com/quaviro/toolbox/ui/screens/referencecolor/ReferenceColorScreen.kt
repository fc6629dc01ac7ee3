/*
 * Shows reference color palettes. A chip row picks a group from ReferenceColorCatalog by index,
 * and a three-column grid shows that group's colors as cards. Tapping a card copies the color's
 * hex code through ImageIo.copyText. hexOf formats that same code for both the copied text and the
 * label on the card.
 */
package com.quaviro.toolbox.ui.screens.referencecolor

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.color.RefColor
import com.quaviro.toolbox.data.color.ReferenceColorCatalog
import com.quaviro.toolbox.data.media.ImageIo
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.ui.screens.media.MediaHeader

/**
 * The mask keeps the low 24 bits and drops alpha, and %06X zero-pads to six uppercase hex digits.
 * For example, 0xFF0000FF gives "#0000FF".
 */
private fun hexOf(argb: Long): String = "#%06X".format(0xFFFFFFL and argb)

/** 参考色：按色卡分组（标准 / 中国 / 日本 / 美国 / 希腊），点按一色复制其 HEX。 */
@Composable
fun ReferenceColorScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val groups = ReferenceColorCatalog.groups
    // Index into groups, starting at the first group. groups must be non-empty for
    // groups[selected] below.
    var selected by remember { mutableIntStateOf(0) }
    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.surface, contentColor = MaterialTheme.colorScheme.onSurface) {
        Column(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()) {
            Spacer(Modifier.height(8.dp))
            MediaHeader(tr("参考色"), onBack)
            LazyRow(contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                itemsIndexed(groups) { i, g ->
                    FilterChip(selected = i == selected, onClick = { selected = i }, label = { Text(tr(g.name)) })
                }
            }
            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                contentPadding = PaddingValues(start = 16.dp, end = 16.dp, top = 6.dp, bottom = 24.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // The key is the name followed by the argb number as text. Two colors that share a
                // name but differ in value therefore get separate keys.
                items(groups[selected].colors, key = { it.name + it.argb }) { c ->
                    RefColorCard(c) { ImageIo.copyText(context, hexOf(c.argb)) }
                }
            }
        }
    }
}

@Composable
private fun RefColorCard(c: RefColor, onClick: () -> Unit) {
    val bg = Color(c.argb)
    // Black text on colors with luminance above 0.5, white on darker ones, so the labels stay
    // readable on any swatch.
    val fg = if (bg.luminance() > 0.5f) Color.Black else Color.White
    Surface(onClick = onClick, shape = RoundedCornerShape(18.dp), color = bg, contentColor = fg, modifier = Modifier.fillMaxWidth()) {
        Box(Modifier.height(92.dp).padding(10.dp)) {
            Column {
                Text(c.name, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                // The second name line appears only when present, at 80% of the text color's
                // alpha.
                if (c.en.isNotEmpty()) Text(c.en, fontSize = 11.sp, color = fg.copy(alpha = 0.8f), maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
            // The hex code sits at the box's bottom start and the names at its top, within the
            // fixed 92 dp card height.
            Text(hexOf(c.argb), fontSize = 12.sp, fontFamily = FontFamily.Monospace, modifier = Modifier.align(androidx.compose.ui.Alignment.BottomStart))
        }
    }
}
