/*
 * Renders a bottom sheet where the user picks a music source and the play and download quality
 * tiers for it. MusicSource.entries drives one selectable row per source. The chip lists come from
 * the selected source's playQualities and downloadQualities. Every selection is handed straight to
 * MusicSourceSettings, and the sheet reads the current source and quality ids back from that same
 * object, so it holds no selection state of its own. Only the dismiss callback comes from the
 * caller.
 */
package com.quaviro.toolbox.ui.screens.music

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.Tune
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.music.MusicQuality
import com.quaviro.toolbox.data.music.MusicSource
import com.quaviro.toolbox.data.music.MusicSourceSettings
import com.quaviro.toolbox.data.tr

/**
 * These colors form a fixed dark palette that ignores the app theme. Only the selection accents
 * use MaterialTheme.colorScheme.primary.
 */
private val SHEET_BG = Color(0xFF1C1C22)
private val TEXT_PRIMARY = Color.White
private val TEXT_SECONDARY = Color.White.copy(alpha = 0.62f)

/**
 * Bottom sheet for choosing the music source and its play/download quality
 * tiers. Only affects subsequent playback/download resolution
 * — never interrupts the current playback
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MusicSourceSheet(onDismiss: () -> Unit) {
    // The header label, the row highlight and both chip lists all come from this one read. Any
    // change made through selectSource shows up only as far as MusicSourceSettings.source itself
    // reflects it.
    val currentSource = MusicSourceSettings.source
    // With skipPartiallyExpanded the sheet opens straight to full height, with no half-expanded
    // resting state.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = SHEET_BG,
        contentColor = TEXT_PRIMARY,
        dragHandle = { BottomSheetDefaults.DragHandle() },
    ) {
        // verticalScroll is placed before navigationBarsPadding, so the inset padding sits inside
        // the scrolling content. That lets the last chips scroll clear of the navigation bar
        // instead of the visible area simply shrinking.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .navigationBarsPadding()
                .padding(start = 20.dp, end = 20.dp, bottom = 28.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Rounded.Tune, contentDescription = null, Modifier.size(22.dp), tint = TEXT_PRIMARY)
                Spacer(Modifier.width(8.dp))
                // weight(1f) lets the title take the leftover width, which pushes the current
                // source's label to the row's right edge.
                Text(tr("音乐源"), fontSize = 18.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                Text(tr(currentSource.label), color = TEXT_SECONDARY, fontSize = 12.sp)
            }
            Spacer(Modifier.height(6.dp))
            Text(
                tr("仅影响后续播放与下载解析，当前播放不会中断"),
                color = TEXT_SECONDARY, fontSize = 12.sp,
            )
            Spacer(Modifier.height(16.dp))

            // Rows follow the declaration order of MusicSource. A spacer follows every row,
            // including the last, which then gets the extra 10dp gap below as well.
            for (source in MusicSource.entries) {
                // Selection is an equality check against the source read above, so at most one row
                // shows the check mark.
                SourceRow(
                    item = source,
                    selected = source == currentSource,
                    onClick = { MusicSourceSettings.selectSource(source) },
                )
                Spacer(Modifier.height(8.dp))
            }

            Spacer(Modifier.height(10.dp))
            HorizontalDivider(color = Color.White.copy(alpha = 0.08f))
            Spacer(Modifier.height(16.dp))

            SectionLabel(tr("播放音质"))
            Spacer(Modifier.height(8.dp))
            // The quality options change with the chosen source. If the stored playQuality id is
            // not among them, no chip appears selected.
            QualityChips(
                qualities = currentSource.playQualities,
                selectedId = MusicSourceSettings.playQuality,
                onSelect = { MusicSourceSettings.updatePlayQuality(it) },
            )

            Spacer(Modifier.height(16.dp))
            SectionLabel(tr("下载音质"))
            Spacer(Modifier.height(8.dp))
            // The download chips are built the same way as the play chips, but from a separate
            // list and a separate stored id.
            QualityChips(
                qualities = currentSource.downloadQualities,
                selectedId = MusicSourceSettings.downloadQuality,
                onSelect = { MusicSourceSettings.updateDownloadQuality(it) },
            )
        }
    }
}

@Composable
private fun SourceRow(item: MusicSource, selected: Boolean, onClick: () -> Unit) {
    val shape = RoundedCornerShape(16.dp)
    // The selected row gets a translucent primary tint at 16% alpha. Unselected rows get a faint
    // white wash, so both stay readable on SHEET_BG.
    val bg = if (selected) {
        MaterialTheme.colorScheme.primary.copy(alpha = 0.16f)
    } else {
        Color.White.copy(alpha = 0.06f)
    }
    Surface(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth(),
        shape = shape,
        color = bg,
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    tr(item.label),
                    color = if (selected) MaterialTheme.colorScheme.primary else TEXT_PRIMARY,
                    fontSize = 14.sp,
                    fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
                )
                Spacer(Modifier.height(2.dp))
                Text(tr(item.desc), color = TEXT_SECONDARY, fontSize = 11.sp)
            }
            // The check icon is drawn only for the selected row, and its contentDescription is
            // null.
            if (selected) {
                Icon(
                    Icons.Rounded.Check,
                    contentDescription = null,
                    Modifier.size(18.dp),
                    tint = MaterialTheme.colorScheme.primary,
                )
            }
        }
    }
}

@Composable
private fun SectionLabel(text: String) {
    Text(text, color = TEXT_PRIMARY, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
}

@Composable
private fun QualityChips(
    qualities: List<MusicQuality>,
    selectedId: String,
    onSelect: (String) -> Unit,
) {
    // FlowRow wraps chips onto new lines when they exceed the width, with 8dp gaps both ways. An
    // empty list renders nothing.
    FlowRow(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        for (q in qualities) {
            // Chips are matched by id, not by object. If two qualities share an id, both are
            // highlighted and both report that id when tapped.
            val selected = q.id == selectedId
            // RoundedCornerShape(50) means 50 percent corners, which gives a pill shape. The
            // selected chip switches to primary fill with onPrimary text for contrast.
            Surface(
                onClick = { onSelect(q.id) },
                shape = RoundedCornerShape(50),
                color = if (selected) MaterialTheme.colorScheme.primary else Color.White.copy(alpha = 0.10f),
                contentColor = if (selected) MaterialTheme.colorScheme.onPrimary else TEXT_PRIMARY,
            ) {
                Text(
                    tr(q.label),
                    modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}
