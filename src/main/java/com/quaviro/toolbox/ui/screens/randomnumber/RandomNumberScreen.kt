/*
 * Draws random whole numbers between two user-entered bounds and counts the draws. The screen
 * keeps the bound texts, a per-field invalid flag, the last result and the draw count in state
 * holders. generate reads the bounds and writes the flags, result and count, while copyResult
 * copies the current result. The result area shows a placeholder until the first draw, and editing
 * a field or picking a preset clears the invalid flags.
 */
package com.quaviro.toolbox.ui.screens.randomnumber

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.randomnumber.randomNumberIn
import com.quaviro.toolbox.data.randomnumber.randomNumberPresets
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.ui.components.ActionPill
import com.quaviro.toolbox.ui.screens.ChoiceChips
import com.quaviro.toolbox.ui.screens.StatusLine
import com.quaviro.toolbox.ui.screens.ToolCard
import com.quaviro.toolbox.ui.screens.ToolPage

/**
 * Reads both bounds; a field that is not a whole number is marked invalid, and min above max marks
 * both. Otherwise draws one number into [result] and counts the draw.
 */
internal fun generate(
    minText: MutableState<String>,
    maxText: MutableState<String>,
    minInvalid: MutableState<Boolean>,
    maxInvalid: MutableState<Boolean>,
    result: MutableLongState,
    count: MutableIntState,
) {
    // Both bounds are trimmed before parsing. An empty field or one holding only '-' parses to
    // null and is flagged.
    val min = minText.value.trim().toLongOrNull()
    val max = maxText.value.trim().toLongOrNull()
    minInvalid.value = min == null
    maxInvalid.value = max == null
    // Both flags are written before returning, so a bad min with a good max flags only min.
    if (min == null || max == null) return
    // randomNumberIn signals an unusable range with null. Both fields are then flagged, and the
    // screen reads that as min above max when both texts parse.
    val value = randomNumberIn(min, max)
    if (value == null) { minInvalid.value = true; maxInvalid.value = true; return }
    result.longValue = value
    // The count rises only on a successful draw, so the result and copy button appear only after
    // the first valid draw.
    count.intValue++
}

/** Copies the current result and says so with [copiedText]. */
internal fun copyResult(clipboard: ClipboardManager, context: Context, copiedText: String, result: MutableLongState) {
    clipboard.setText(AnnotatedString(result.longValue.toString()))
    Toast.makeText(context, copiedText, Toast.LENGTH_SHORT).show()
}

@Composable
fun RandomNumberScreen(onBack: () -> Unit) {
    val minText = remember { mutableStateOf("1") }
    val maxText = remember { mutableStateOf("100") }
    val minInvalid = remember { mutableStateOf(false) }
    val maxInvalid = remember { mutableStateOf(false) }
    val result = remember { mutableLongStateOf(0L) }
    val count = remember { mutableIntStateOf(0) }
    val clipboard = LocalClipboardManager.current
    val context = LocalContext.current
    val copied = tr("已复制")
    // Built once, since the holders it receives are the same remembered instances for the life of
    // the screen.
    val onGenerate = remember { GenerateAction(minText, maxText, minInvalid, maxInvalid, result, count) }
    // Rebuilt when the translated copied text changes, so the toast always shows the current
    // string.
    val onCopy = remember(copied) { CopyResultAction(clipboard, context, copied, result) }

    ToolPage(tr("随机数生成"), tr("随机数生成器"), onBack) {
        ToolCard {
            // Shows "?" until the first successful draw, because result starts at 0 and would
            // otherwise look like a real value.
            Text(
                if (count.intValue == 0) "?" else result.longValue.toString(),
                Modifier.fillMaxWidth().padding(vertical = 12.dp),
                textAlign = TextAlign.Center, fontSize = 48.sp, fontWeight = FontWeight.Bold,
                color = MaterialTheme.colorScheme.primary,
            )
            if (count.intValue > 0) Text(tr("已生成") + " ${count.intValue} " + tr("次"), Modifier.fillMaxWidth(), textAlign = TextAlign.Center, fontSize = 12.sp)
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                ActionPill(tr("生成"), onGenerate, primary = true)
                if (count.intValue > 0) ActionPill(tr("复制结果"), onCopy)
            }
        }
        ToolCard {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                listOf(Triple(tr("最小值"), minText, minInvalid), Triple(tr("最大值"), maxText, maxInvalid)).forEach { (label, text, bad) ->
                    Box(Modifier.weight(1f)) {
                        // Keeps only digits and '-', cut to 18 characters so any accepted number
                        // fits in a Long, whose maximum has 19 digits. Example: "12a-3" becomes
                        // "12-3", which then fails to parse and is flagged on the next generate.
                        // Any edit clears that field's error.
                        OutlinedTextField(
                            text.value, { text.value = it.filter { c -> c.isDigit() || c == '-' }.take(18); bad.value = false },
                            Modifier.fillMaxWidth(), label = { Text(label) }, isError = bad.value, singleLine = true,
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        )
                    }
                }
            }
            when {
                // Both flags set while both texts parse can only come from the range check in
                // generate, so this shows the min-above-max message. Any other flag means a field
                // is not a whole number.
                minInvalid.value && maxInvalid.value && minText.value.toLongOrNull() != null && maxText.value.toLongOrNull() != null ->
                    StatusLine(tr("最小值不能大于最大值"))
                minInvalid.value || maxInvalid.value -> StatusLine(tr("请输入整数"))
            }
            Text(tr("常用范围"))
            // A preset counts as selected when both texts match its bounds exactly. Picking one
            // overwrites both fields and clears both errors.
            ChoiceChips(randomNumberPresets, { tr(it.label) }, { it.min.toString() == minText.value && it.max.toString() == maxText.value }) {
                minText.value = it.min.toString(); maxText.value = it.max.toString()
                minInvalid.value = false; maxInvalid.value = false
            }
        }
    }
}
