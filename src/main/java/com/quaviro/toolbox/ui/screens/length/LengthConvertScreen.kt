package com.quaviro.toolbox.ui.screens.length

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.data.length.LengthCatalog
import com.quaviro.toolbox.data.length.LengthEngine
import com.quaviro.toolbox.data.length.LengthHistoryEntry
import com.quaviro.toolbox.data.length.LengthPrefs
import com.quaviro.toolbox.ui.screens.ConverterEntry
import com.quaviro.toolbox.ui.screens.ConverterModel
import com.quaviro.toolbox.ui.screens.ConverterParts
import com.quaviro.toolbox.ui.screens.ConverterResult
import com.quaviro.toolbox.ui.screens.ConverterUnit
import com.quaviro.toolbox.ui.screens.MeasureConverter
import com.quaviro.toolbox.ui.screens.length.ComposableSingletonsLengthConvertScreen as P

/** The length converter: [LengthEngine] over [LengthCatalog], kept in [LengthPrefs]. */
@Composable
fun LengthConvertScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val model = remember {
        val prefs = LengthPrefs(context)
        val unit = LengthCatalog::unit
        ConverterModel(
            LengthCatalog.units.map { ConverterUnit(it.id, it.name, it.enName, it.symbol, it.system.label.ifEmpty { it.system.name }) },
            prefs.fromId, prefs.toId, prefs.digits, prefs.grouping,
            prefs.history.map { ConverterEntry(it.input, it.fromId, it.toId) },
            evaluate = { input, from, to, digits, grouping ->
                LengthEngine.evaluate(input, unit(from)!!, unit(to)!!, digits, grouping)
                    .let { ConverterResult(it.invalid, it.resultText, it.plainResult, it.ratioText) }
            },
            historyText = { e, digits, grouping -> LengthEngine.historyText(LengthHistoryEntry(e.input, e.fromId, e.toId), digits, grouping) },
            saveSelection = prefs::saveSelection,
            savePrecision = prefs::savePrecision,
            saveHistory = { list -> prefs.saveHistory(list.map { LengthHistoryEntry(it.input, it.fromId, it.toId) }) },
        )
    }
    val parts = ConverterParts(
        P.expandMoreIcon, P.copyIcon, P.shareIcon, P.pasteIcon, P.backspaceKeyContent, P.clearKeyContent,
        P.copyKeyContent, P.searchIcon, P.allText, P.moreIcon, P.clearButtonContent,
    )
    MeasureConverter(tr("长度换算"), tr("计算器式长度单位换算"), onBack, model, parts, PickerTarget.FROM to PickerTarget.TO)
}
