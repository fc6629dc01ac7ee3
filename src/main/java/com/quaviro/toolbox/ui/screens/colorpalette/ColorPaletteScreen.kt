/*
 * Shows a scrollable list of color palettes from ColorPaletteCatalog. Each palette appears as a
 * card with a gradient strip, a 1-based index and the hex codes of its colors. Tapping a card
 * stores that palette in `selected`, the screen's only shared state. While `selected` is non-null,
 * a modal bottom sheet lists each color's name and hex code; tapping a row copies one code, and a
 * button copies all of them. Dismissing the sheet sets `selected` back to null, which removes the
 * sheet. All hex text comes from hexOf, so the cards, the sheet rows and the copied text share one
 * format.
 */
package com.quaviro.toolbox.ui.screens.colorpalette

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ContentCopy
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.color.ColorPaletteCatalog
import com.quaviro.toolbox.data.color.PaletteColor
import com.quaviro.toolbox.data.media.ImageIo
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.ui.screens.media.MediaHeader

/**
 * Masks off the alpha byte and keeps the low 24 bits as six uppercase hex digits, zero-padded. For
 * example, 0xFF1A2B3C becomes "#1A2B3C" and 0xFF00000F becomes "#00000F", so translucent and
 * opaque variants of a color print the same text.
 */
private fun hexOf(argb: Long): String = "#%06X".format(0xFFFFFFL and argb)

/** 配色参考:每组一条色带,点按弹出每色 name + 复制 HEX。 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ColorPaletteScreen(onBack: () -> Unit) {
    // The Context is passed as the first argument to every ImageIo.copyText call in the sheet.
    val clip = LocalContext.current
    val palettes = ColorPaletteCatalog.palettes
    // Null means the sheet is hidden, and a list means the sheet is shown for that palette. It is
    // held with remember rather than rememberSaveable, so it persists across recompositions only.
    var selected by remember { mutableStateOf<List<PaletteColor>?>(null) }
    // Opens the sheet straight to full height instead of stopping at a partially expanded state.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.surface,
        contentColor = MaterialTheme.colorScheme.onSurface,
    ) {
        // The status-bar and navigation-bar paddings keep the header and list clear of the system
        // bars.
        Column(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()) {
            Spacer(Modifier.height(8.dp))
            MediaHeader(tr("配色参考"), onBack)
            LazyColumn(
                contentPadding = PaddingValues(start = 16.dp, end = 16.dp, top = 14.dp, bottom = 24.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
            ) {
                // The position `i` becomes the card's number, so numbering follows catalog order.
                // No key is given, so items are identified by position.
                itemsIndexed(palettes) { i, pal ->
                    PaletteCard(i, pal, onClick = { selected = pal })
                }
            }
        }
    }

    // The sheet is composed outside the Surface and exists only while `selected` is non-null.
    // onDismissRequest clears it, which drops the sheet from composition.
    selected?.let { pal ->
        ModalBottomSheet(
            onDismissRequest = { selected = null },
            sheetState = sheetState,
            containerColor = MaterialTheme.colorScheme.surface,
        ) {
            Column(
                Modifier.padding(horizontal = 20.dp),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.Top,
            ) {
                Text(tr("配色详情"), fontSize = 18.sp, fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(bottom = 14.dp))
                // A plain loop in a Column composes every color row at once. Each row's click
                // copies only that color's hex string.
                for (c in pal) {
                    Surface(
                        onClick = { ImageIo.copyText(clip, hexOf(c.argb)) },
                        shape = RoundedCornerShape(14.dp),
                        color = MaterialTheme.colorScheme.surfaceContainerLow,
                        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
                    ) {
                        Row(
                            Modifier.padding(10.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start,
                        ) {
                            Box(
                                Modifier.size(44.dp).clip(RoundedCornerShape(10.dp))
                                    .background(Color(c.argb)),
                            )
                            Spacer(Modifier.size(12.dp))
                            // weight(1f) gives the name and hex column the width left over after
                            // the swatch and spacer. This keeps the copy icon at the right edge,
                            // and a long name is cut to one line with an ellipsis.
                            Column(Modifier.weight(1f)) {
                                Text(c.name, fontSize = 13.sp, maxLines = 1,
                                    overflow = TextOverflow.Ellipsis)
                                Text(hexOf(c.argb), fontSize = 12.sp, fontFamily = FontFamily.Monospace,
                                    color = MaterialTheme.colorScheme.onSurfaceVariant)
                            }
                            Icon(Icons.Rounded.ContentCopy, contentDescription = tr("复制"),
                                modifier = Modifier.size(17.dp), tint = MaterialTheme.colorScheme.primary)
                        }
                    }
                }
                Spacer(Modifier.height(8.dp))
                // Joins the codes with newlines and no trailing newline. For example, two colors
                // produce "#112233\n#445566".
                TextButton(
                    onClick = {
                        ImageIo.copyText(clip, pal.joinToString("\n") { hexOf(it.argb) })
                    },
                    modifier = Modifier.fillMaxWidth(),
                ) { Text(tr("复制全部 Hex")) }
                Spacer(Modifier.height(24.dp))
            }
        }
    }
}

@Composable
private fun PaletteCard(index: Int, palette: List<PaletteColor>, onClick: () -> Unit) {
    Surface(
        onClick = onClick,
        shape = RoundedCornerShape(24.dp),
        color = MaterialTheme.colorScheme.surfaceContainerLow,
        modifier = Modifier.fillMaxWidth(),
    ) {
        Column {
            Box(
                Modifier.fillMaxWidth().height(170.dp).background(
                    Brush.horizontalGradient(palette.map { Color(it.argb) }),
                ),
            )
            Row(
                Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    "#%03d".format(index + 1),
                    fontSize = 12.sp, fontWeight = FontWeight.SemiBold,
                    color = MaterialTheme.colorScheme.primary,
                )
                Spacer(Modifier.size(8.dp))
                // weight(1f) gives the hex codes the width remaining after the index label. They
                // sit in a single non-scrolling row with 6 dp gaps and no wrapping.
                Row(
                    Modifier.weight(1f),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    for (c in palette) {
                        Text(
                            hexOf(c.argb),
                            fontSize = 11.sp,
                            fontFamily = FontFamily.Monospace,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                }
            }
        }
    }
}
