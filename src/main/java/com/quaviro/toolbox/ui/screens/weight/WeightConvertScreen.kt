/*
 * Builds a ConverterModel for weight units and hands it to the shared MeasureConverter. Units come
 * from WeightCatalog, with their group label falling back to the system name. Selection,
 * precision, grouping and history are read from WeightPrefs once, on first composition. evaluate
 * and historyText delegate to WeightEngine, and each change goes back through the prefs' save
 * callbacks.
 */
package com.quaviro.toolbox.ui.screens.weight

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.data.weight.WeightCatalog
import com.quaviro.toolbox.data.weight.WeightEngine
import com.quaviro.toolbox.data.weight.WeightHistoryEntry
import com.quaviro.toolbox.data.weight.WeightPrefs
import com.quaviro.toolbox.ui.screens.ConverterEntry
import com.quaviro.toolbox.ui.screens.ConverterModel
import com.quaviro.toolbox.ui.screens.ConverterParts
import com.quaviro.toolbox.ui.screens.ConverterResult
import com.quaviro.toolbox.ui.screens.ConverterUnit
import com.quaviro.toolbox.ui.screens.MeasureConverter

/** The weight converter: [WeightEngine] over [WeightCatalog], kept in [WeightPrefs]. */
@Composable
fun WeightConvertScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val model = remember {
        val prefs = WeightPrefs(context)
        val unit = WeightCatalog::unit
        ConverterModel(
            WeightCatalog.units.map { ConverterUnit(it.id, it.name, it.enName, it.symbol, it.system.label.ifEmpty { it.system.name }) },
            prefs.fromId, prefs.toId, prefs.digits, prefs.grouping,
            prefs.history.map { ConverterEntry(it.input, it.fromId, it.toId) },
            evaluate = { input, from, to, digits, grouping ->
                WeightEngine.evaluate(input, unit(from)!!, unit(to)!!, digits, grouping)
                    .let { ConverterResult(it.invalid, it.resultText, it.plainResult, it.ratioText) }
            },
            historyText = { e, digits, grouping -> WeightEngine.historyText(WeightHistoryEntry(e.input, e.fromId, e.toId), digits, grouping) },
            saveSelection = prefs::saveSelection,
            savePrecision = prefs::savePrecision,
            saveHistory = { list -> prefs.saveHistory(list.map { WeightHistoryEntry(it.input, it.fromId, it.toId) }) },
        )
    }
    // Each slot is a lambda that calls a composable, filling the eleven ConverterParts positions
    // in order.
    val parts = ConverterParts(
        { expandMoreIcon() }, { copyIcon() }, { shareIcon() }, { pasteIcon() }, { backspaceKeyContent() }, { clearAllKeyContent() },
        { copyKeyContent() }, { searchIcon() }, { allLabel() }, { moreIcon() }, { clearButtonContent() },
    )
    MeasureConverter(tr("重量换算"), tr("计算器式重量单位换算"), onBack, model, parts, PickerTarget.FROM to PickerTarget.TO)
}
