/*
 * Places each element from PeriodicTableData.load on a fixed grid of 10 rows by 18 columns, using
 * the element's row and col as its cell. Chips choose which text appears under each symbol, and
 * tapping a cell opens an AlertDialog with all of that element's fields. The mode and open states
 * belong to this screen, and grid is rebuilt only when the loaded list changes.
 */
package com.quaviro.toolbox.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.AppSettings
import com.quaviro.toolbox.data.Lang
import com.quaviro.toolbox.data.PeriodicTableData
import com.quaviro.toolbox.data.tr

/**
 * The periodic table: the 118 elements of [PeriodicTableData] in their periods and groups
 * (lanthanides and actinides in the two rows below), coloured by category; a mode shows one
 * property under each symbol, and a tap opens the element's details.
 */
@Composable
fun PeriodicTableScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    // remember has no keys, so the load runs once while the screen stays composed. An empty result
    // is reported below as a load failure.
    val elements = remember { PeriodicTableData.load(context) }
    // The mode is a label and key pair. An empty key makes the cells show names instead of a
    // property value. The dialog lists every mode except the first.
    var mode by remember { mutableStateOf(PeriodicTableData.MODES.first()) }
    var open by remember { mutableStateOf<PeriodicTableData.Element?>(null) }
    val en = AppSettings.lang != Lang.ZH
    // associateBy keeps the last element when two share a (row, col) pair. A cell with no entry
    // stays blank.
    val grid = remember(elements) { elements.associateBy { it.row to it.col } }

    ToolPage(tr("元素周期表"), tr("118 种化学元素速查"), onBack) {
        Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            PeriodicTableData.MODES.forEach { m -> FilterChip(mode == m, { mode = m }, label = { Text(tr(m.first)) }) }
        }
        if (elements.isEmpty()) Text(tr("元素数据加载失败"))
        // The grid scrolls sideways because 18 cells of 48dp plus 17 gaps of 2dp make it 898dp
        // wide.
        Column(Modifier.horizontalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            // Rows 0 to 6 are periods 1 to 7. The dialog reports any higher row as period row − 2,
            // so row 8 is period 6 and row 9 is period 7.
            for (row in 0..9) {
                Row(horizontalArrangement = Arrangement.spacedBy(2.dp)) {
                    for (col in 0..17) {
                        val e = grid[row to col]
                        // Empty cells keep their size so the columns stay aligned, but they get no
                        // background and no click handler.
                        Box(
                            Modifier.size(48.dp, 60.dp).clip(RoundedCornerShape(6.dp))
                                .then(if (e == null) Modifier else Modifier.background(parseColor(e.colorHex)).clickable { open = e }),
                            contentAlignment = Alignment.Center,
                        ) {
                            if (e != null) Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                Text("${e.number}", fontSize = 8.sp, color = Color.Black)
                                Text(e.symbol, fontSize = 15.sp, fontWeight = FontWeight.Bold, color = Color.Black)
                                // maxLines = 1 stops a long value from growing the fixed 60dp
                                // cell.
                                Text(if (mode.second.isEmpty()) (if (en) e.nameEn else e.nameZh) else e.valueText(mode.second), fontSize = 8.sp, color = Color.Black, maxLines = 1)
                            }
                        }
                    }
                }
            }
        }
        if (mode.second.isNotEmpty()) Text(tr(mode.first) + " · " + PeriodicTableData.unitHint(mode.second), fontSize = 12.sp)
    }

    // Both dismissing and Close set open back to null, which removes the dialog.
    open?.let { e ->
        AlertDialog(
            onDismissRequest = { open = null },
            confirmButton = { TextButton(onClick = { open = null }) { Text(tr("关闭")) } },
            title = { Text("${e.number} ${e.symbol} · ${if (en) e.nameEn else e.nameZh}") },
            text = {
                Column {
                    Text(tr("分类") + "：" + if (en) e.categoryEn else e.categoryZh)
                    // For row 3, col 7 this reads period 4 · group 8. Rows 7 and above get a
                    // period but no group.
                    Text(tr("周期") + " ${if (e.row < 7) e.row + 1 else e.row - 2}" + if (e.row < 7) " · " + tr("族") + " ${e.col + 1}" else "")
                    PeriodicTableData.DETAIL_FIELDS.forEach { (key, label) -> Text(tr(label) + "：" + e.field(key)) }
                    // drop(1) skips the first mode. A null value gets no unit, so only valueText
                    // is shown.
                    PeriodicTableData.MODES.drop(1).forEach { (label, key) ->
                        Text(tr(label) + "：" + e.valueText(key) + (if (e.value(key) != null) " " + PeriodicTableData.unitHint(key) else ""))
                    }
                }
            },
        )
    }
}

/**
 * android.graphics.Color.parseColor throws on text it cannot parse, and runCatching turns that
 * failure into Color.LightGray.
 */
private fun parseColor(hex: String): Color =
    runCatching { Color(android.graphics.Color.parseColor(hex)) }.getOrDefault(Color.LightGray)
