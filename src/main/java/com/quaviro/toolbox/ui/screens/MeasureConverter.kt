/*
 * Builds the shared unit-converter screen. A ConverterModel supplies the unit catalog, starting
 * selection, precision prefs, history and an evaluate function, and ConverterParts supplies the
 * icon and label composables. The screen copies the model's starting values into its own state
 * once, calls evaluate on every recomposition with the current input, units and precision, and
 * writes each change back through the model's save callbacks. Keypad keys edit the input, unit
 * rows open the picker for one side, and copying or sharing a valid result pushes an entry onto a
 * history capped at 20.
 */
package com.quaviro.toolbox.ui.screens

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.AppSettings
import com.quaviro.toolbox.data.Lang
import com.quaviro.toolbox.data.media.ImageIo
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.data.trNow

/** One unit as the converter screens show it; [system] is the label of its unit system. */
class ConverterUnit(val id: String, val name: String, val enName: String, val symbol: String, val system: String) {
    /**
     * This is read on each access, so a change of AppSettings.lang shows on the next composition.
     * Any language other than ZH gets enName.
     */
    val label: String get() = if (AppSettings.lang == Lang.ZH) name else enName
}

/** What an engine's evaluation hands the screen. */
class ConverterResult(val invalid: Boolean, val result: String, val plain: String, val ratio: String)

/** One history row: the input and the unit ids it was converted between. */
class ConverterEntry(val input: String, val fromId: String, val toId: String)

/** A converter's engine, catalog and prefs, joined by its screen. */
class ConverterModel(
    val units: List<ConverterUnit>,
    val fromId: String,
    val toId: String,
    val digits: Int,
    val grouping: Boolean,
    val history: List<ConverterEntry>,
    val evaluate: (input: String, fromId: String, toId: String, digits: Int, grouping: Boolean) -> ConverterResult,
    val historyText: (ConverterEntry, digits: Int, grouping: Boolean) -> String,
    val saveSelection: (String, String) -> Unit,
    val savePrecision: (Int, Boolean) -> Unit,
    val saveHistory: (List<ConverterEntry>) -> Unit,
)

/** The icon and label pieces each converter keeps in its own ComposableSingletons. */
class ConverterParts(
    val expand: @Composable () -> Unit,
    val copy: @Composable () -> Unit,
    val share: @Composable () -> Unit,
    val paste: @Composable () -> Unit,
    val backspaceKey: @Composable BoxScope.() -> Unit,
    val clearKey: @Composable BoxScope.() -> Unit,
    val copyKey: @Composable BoxScope.() -> Unit,
    val search: @Composable () -> Unit,
    val all: @Composable () -> Unit,
    val more: @Composable () -> Unit,
    val clearButton: @Composable RowScope.() -> Unit,
)

/**
 * These are the 16 plain keys in row order. Keypad cuts them into four rows of four and adds a
 * fifth row of special keys.
 */
private val keypad = listOf("7", "8", "9", "÷", "4", "5", "6", "×", "1", "2", "3", "-", ".", "0", "(", "+")

/**
 * The calculator-style converter the volume, length and weight tools share: the input is typed
 * on the keypad (a number or an expression), the from and to units are picked by system or by
 * search, the result and the 1-unit ratio follow, and each copied or shared result is kept in
 * the history. [targets] are the screen's own FROM and TO picker targets.
 */
@Composable
fun <T> MeasureConverter(title: String, subtitle: String, onBack: () -> Unit, model: ConverterModel, parts: ConverterParts, targets: Pair<T, T>) {
    val context = LocalContext.current
    /**
     * getValue throws if an id is missing, so the model's starting ids and every history entry's
     * ids must come from model.units.
     */
    val byId = remember(model) { model.units.associateBy { it.id } }
    var input by remember { mutableStateOf("") }
    /**
     * These states take the model's values only on first composition. A later model does not reset
     * them.
     */
    var fromId by remember { mutableStateOf(model.fromId) }
    var toId by remember { mutableStateOf(model.toId) }
    var digits by remember { mutableStateOf(model.digits) }
    var grouping by remember { mutableStateOf(model.grouping) }
    var history by remember { mutableStateOf(model.history) }
    var picking by remember { mutableStateOf<T?>(null) }
    var menu by remember { mutableStateOf(false) }
    /**
     * The result is not remembered, so each key press, unit change or precision change
     * re-evaluates it without a separate trigger.
     */
    val result = model.evaluate(input, fromId, toId, digits, grouping)

    /**
     * Every unit change goes through here, whether it comes from the picker, the swap button or a
     * history row, so the screen state and the saved selection stay in step.
     */
    fun select(from: String, to: String) {
        fromId = from; toId = to; model.saveSelection(from, to)
    }
    fun record() {
        if (!result.invalid && result.plain.isNotEmpty()) {
            // Moves the conversion to the front, drops an older entry with the same input and
            // units, and keeps 20. For example, recording B into [A, B, C] gives [B, A, C].
            history = (listOf(ConverterEntry(input, fromId, toId)) + history.filterNot { it.input == input && it.fromId == fromId && it.toId == toId }).take(20)
            model.saveHistory(history)
        }
    }
    fun copy() {
        if (result.plain.isEmpty()) return
        ImageIo.copyText(context, result.plain)
        record()
    }

    ToolPage(title, subtitle, onBack, actions = {
        Box {
            IconButton(onClick = { menu = true }, modifier = Modifier.semantics { contentDescription = trNow("更多") }, content = parts.more)
            DropdownMenu(expanded = menu, onDismissRequest = { menu = false }) {
                // Picking a precision saves it together with the unchanged grouping flag, because
                // savePrecision always takes both values.
                listOf(4, 8, 12, 16).forEach { d ->
                    DropdownMenuItem(text = { Text(tr("有效数字") + " $d" + if (d == digits) " ✓" else "") }, onClick = {
                        digits = d; menu = false; model.savePrecision(d, grouping)
                    })
                }
                DropdownMenuItem(text = { Text(tr("千位分隔") + if (grouping) " ✓" else "") }, onClick = {
                    grouping = !grouping; menu = false; model.savePrecision(digits, grouping)
                })
            }
        }
    }) {
        ToolCard {
            UnitRow(byId.getValue(fromId), parts) { picking = targets.first }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(input.ifEmpty { "0" }, Modifier.weight(1f), fontSize = 30.sp, fontWeight = FontWeight.Bold)
                // Replaces the whole input with the first clip item, trimmed, rather than
                // appending to it. With no clip the input stays as it was, and evaluate alone
                // judges the pasted text.
                IconButton(onClick = { (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip?.getItemAt(0)?.coerceToText(context)?.let { input = it.toString().trim() } },
                    modifier = Modifier.semantics { contentDescription = trNow("粘贴") }, content = parts.paste)
            }
            // The swapped pair is saved too. The input stays, and it is re-evaluated in the other
            // direction.
            TextButton(onClick = { select(toId, fromId) }) { Text(tr("交换单位")) }
            UnitRow(byId.getValue(toId), parts) { picking = targets.second }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // An invalid expression shows a smaller error-colored message instead of a number.
                // A valid but empty result shows 0.
                Text(
                    if (result.invalid) tr("表达式无效") else result.result.ifEmpty { "0" },
                    Modifier.weight(1f),
                    fontSize = if (result.invalid) 16.sp else 30.sp,
                    fontWeight = FontWeight.Bold,
                    color = if (result.invalid) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.primary,
                )
                IconButton(onClick = { copy() }, modifier = Modifier.semantics { contentDescription = trNow("复制") }, content = parts.copy)
                IconButton(onClick = {
                    if (result.plain.isNotEmpty()) {
                        record()
                        // For input 12 with symbols m and ft, the shared text reads "12 m =
                        // <result> ft". The entry is recorded before the chooser opens.
                        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "$input ${byId.getValue(fromId).symbol} = ${result.result} ${byId.getValue(toId).symbol}")
                        // FLAG_ACTIVITY_NEW_TASK lets the chooser start even when the context is
                        // not an Activity.
                        context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                    }
                }, modifier = Modifier.semantics { contentDescription = trNow("分享") }, content = parts.share)
            }
            Text(result.ratio, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
        }
        // Keys only append text, backspace drops the last character and AC empties the input.
        // Validity is left entirely to evaluate.
        Keypad(parts, onKey = { input += it }, onBackspace = { input = input.dropLast(1) }, onClear = { input = "" }, onCopy = { copy() })
        if (history.isNotEmpty()) {
            ToolCard {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(tr("历史记录"), Modifier.weight(1f), fontWeight = FontWeight.Bold)
                    TextButton(onClick = { history = emptyList(); model.saveHistory(history) }, content = parts.clearButton)
                }
                history.forEach { entry ->
                    Text(model.historyText(entry, digits, grouping), Modifier.fillMaxWidth().clickable {
                        input = entry.input; select(entry.fromId, entry.toId)
                    }.padding(vertical = 6.dp))
                }
            }
        }
    }

    /**
     * The chosen id replaces the FROM unit when the target equals targets.first, and the TO unit
     * otherwise, so the two targets must differ. Both dismissing and picking set picking back to
     * null, which closes the dialog.
     */
    picking?.let { target ->
        UnitPicker(model.units, parts, onDismiss = { picking = null }) { id ->
            if (target == targets.first) select(id, toId) else select(fromId, id)
            picking = null
        }
    }
}

@Composable
private fun UnitRow(unit: ConverterUnit, parts: ConverterParts, onClick: () -> Unit) {
    Surface(onClick = onClick, shape = RoundedCornerShape(12.dp), color = MaterialTheme.colorScheme.surfaceContainerHigh) {
        Row(Modifier.padding(horizontal = 12.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("${unit.label} · ${unit.symbol}", fontSize = 14.sp)
            parts.expand()
        }
    }
}

@Composable
private fun Keypad(parts: ConverterParts, onKey: (String) -> Unit, onBackspace: () -> Unit, onClear: () -> Unit, onCopy: () -> Unit) {
    // Chunking 16 keys by 4 gives four rows, plus a fifth row of AC, ), ⌫ and copy, so every row
    // holds four equal-weight keys.
    val rows = keypad.chunked(4) + listOf(listOf("AC", ")", "⌫", "copy"))
    Column(Modifier.padding(vertical = 6.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        rows.forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                row.forEach { key ->
                    val (label, action) = when (key) {
                        "AC" -> trNow("清除") to onClear
                        "⌫" -> trNow("退格") to onBackspace
                        "copy" -> trNow("复制结果") to onCopy
                        else -> key to { onKey(key) }
                    }
                    // A plain key's label equals its text, so it gets no extra description. Icon
                    // keys draw no text, so their translated label becomes the content
                    // description.
                    Surface(onClick = action, modifier = Modifier.weight(1f).height(52.dp).then(if (label == key) Modifier else Modifier.semantics { contentDescription = label }),
                        shape = RoundedCornerShape(16.dp), color = MaterialTheme.colorScheme.surfaceContainerHigh) {
                        Box(contentAlignment = Alignment.Center) {
                            when (key) {
                                "AC" -> parts.clearKey(this)
                                "⌫" -> parts.backspaceKey(this)
                                "copy" -> parts.copyKey(this)
                                else -> Text(key, fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
                            }
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun UnitPicker(units: List<ConverterUnit>, parts: ConverterParts, onDismiss: () -> Unit, onPick: (String) -> Unit) {
    // The query and the system filter live inside the dialog, so they start empty each time it
    // reopens.
    var query by remember { mutableStateOf("") }
    var system by remember { mutableStateOf<String?>(null) }
    val systems = remember(units) { units.map { it.system }.distinct() }
    // A unit is shown when it matches the chosen system, or no system is chosen, and the trimmed
    // query appears, ignoring case, in its name, enName, symbol or id. For example, " KM " matches
    // the symbol "km", and a blank query matches every unit.
    val shown = units.filter { u ->
        (system == null || u.system == system) &&
            (query.isBlank() || listOf(u.name, u.enName, u.symbol, u.id).any { it.contains(query.trim(), ignoreCase = true) })
    }
    // There is no confirm button: tapping a row is the confirmation.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {},
        dismissButton = { TextButton(onClick = onDismiss) { Text(tr("取消")) } },
        title = { Text(tr("选择单位")) },
        text = {
            Column {
                OutlinedTextField(query, { query = it }, Modifier.fillMaxWidth(), leadingIcon = parts.search, singleLine = true,
                    placeholder = { Text(tr("搜索单位")) })
                LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    item { FilterChip(selected = system == null, onClick = { system = null }, label = parts.all) }
                    items(systems) { s -> FilterChip(selected = system == s, onClick = { system = s }, label = { Text(s) }) }
                }
                if (shown.isEmpty()) Text(tr("没有匹配的单位"), Modifier.padding(12.dp))
                // The list is capped at 320dp and scrolls inside the dialog. Ids are used as lazy
                // keys, so they must be unique.
                LazyColumn(Modifier.heightIn(max = 320.dp)) {
                    items(shown, key = { it.id }) { u ->
                        Text("${u.label} · ${u.symbol}", Modifier.fillMaxWidth().clickable { onPick(u.id) }.padding(vertical = 10.dp))
                    }
                }
            }
        },
    )
}
