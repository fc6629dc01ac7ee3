/*
 * Builds a ConverterModel for volume units and hands it to the shared MeasureConverter, which
 * draws the page. Units come from VolumeCatalog. The starting selection, precision, grouping and
 * history are read from VolumePrefs. evaluate and historyText delegate to VolumeEngine, and the
 * three save callbacks write changes back to the prefs. Because the model is remembered, the prefs
 * are read only on the first composition.
 */
package com.quaviro.toolbox.ui.screens.volume

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.data.volume.VolumeCatalog
import com.quaviro.toolbox.data.volume.VolumeEngine
import com.quaviro.toolbox.data.volume.VolumeHistoryEntry
import com.quaviro.toolbox.data.volume.VolumePrefs
import com.quaviro.toolbox.ui.screens.ConverterEntry
import com.quaviro.toolbox.ui.screens.ConverterModel
import com.quaviro.toolbox.ui.screens.ConverterParts
import com.quaviro.toolbox.ui.screens.ConverterResult
import com.quaviro.toolbox.ui.screens.ConverterUnit
import com.quaviro.toolbox.ui.screens.MeasureConverter
import com.quaviro.toolbox.ui.screens.volume.ComposableSingletonsVolumeConvertScreen as P

/** The volume converter: [VolumeEngine] over [VolumeCatalog], kept in [VolumePrefs]. */
@Composable
fun VolumeConvertScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val model = remember {
        val prefs = VolumePrefs(context)
        val unit = VolumeCatalog::unit
        ConverterModel(
            VolumeCatalog.units.map { ConverterUnit(it.id, it.name, it.enName, it.symbol, it.system.label.ifEmpty { it.system.name }) },
            prefs.fromId, prefs.toId, prefs.digits, prefs.grouping,
            prefs.history.map { ConverterEntry(it.input, it.fromId, it.toId) },
            evaluate = { input, from, to, digits, grouping ->
                VolumeEngine.evaluate(input, unit(from)!!, unit(to)!!, digits, grouping)
                    .let { ConverterResult(it.invalid, it.resultText, it.plainResult, it.ratioText) }
            },
            historyText = { e, digits, grouping -> VolumeEngine.historyText(VolumeHistoryEntry(e.input, e.fromId, e.toId), digits, grouping) },
            saveSelection = prefs::saveSelection,
            savePrecision = prefs::savePrecision,
            saveHistory = { list -> prefs.saveHistory(list.map { VolumeHistoryEntry(it.input, it.fromId, it.toId) }) },
        )
    }
    // Eleven content slots are passed positionally in the order that ConverterParts declares.
    val parts = ConverterParts(
        P.expandMoreIcon, P.copyIcon, P.shareIcon, P.pasteIcon,
        P.backspaceKeyContent, P.clearKeyContent, P.copyKeyContent, P.searchIcon,
        P.allText, P.moreIcon, P.clearButtonContent,
    )
    MeasureConverter(tr("体积换算"), tr("计算器式体积单位换算"), onBack, model, parts, PickerTarget.FROM to PickerTarget.TO)
}
