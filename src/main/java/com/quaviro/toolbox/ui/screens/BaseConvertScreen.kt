package com.quaviro.toolbox.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import com.quaviro.toolbox.data.tr
import java.math.BigInteger

/** Whole numbers of any size between the radixes of [Base]. */
object BaseConvert {
    /** [text] read in [from]; null when a digit is out of that base's range (see [Base.hint]). */
    fun parse(text: String, from: Base): BigInteger? =
        text.trim().replace(" ", "").takeIf { it.isNotEmpty() }?.let { runCatching { BigInteger(it, from.radix) }.getOrNull() }

    fun format(value: BigInteger, to: Base): String = value.toString(to.radix).uppercase()
}

@Composable
fun BaseConvertScreen(onBack: () -> Unit) {
    val texts = remember { mutableStateMapOf<Base, String>() }
    val wrong = remember { mutableStateMapOf<Base, Boolean>() }

    fun edit(base: Base, text: String) {
        texts[base] = text
        val value = BaseConvert.parse(text, base)
        wrong[base] = text.isNotBlank() && value == null
        if (value != null) Base.entries.filter { it != base }.forEach { texts[it] = BaseConvert.format(value, it) }
        if (text.isBlank()) Base.entries.forEach { texts[it] = ""; wrong[it] = false }
    }

    ToolPage(tr("进制转换"), tr("二进制 / 八进制 / 十进制 / 十六进制互转"), onBack) {
        ToolCard {
            Base.entries.forEach { base ->
                val bad = wrong[base] == true
                OutlinedTextField(
                    texts[base].orEmpty(), { edit(base, it) }, Modifier.fillMaxWidth(),
                    label = { Text(base.label) },
                    isError = bad,
                    supportingText = { Text(if (bad) tr("只能输入") + " " + base.hint else base.hint) },
                    keyboardOptions = KeyboardOptions(keyboardType = if (base == Base.HEX) KeyboardType.Ascii else KeyboardType.Number),
                    singleLine = true,
                )
            }
        }
    }
}
