/*
 * Maps digits and the signs + - = ( ) to their Unicode superscript and subscript forms, and shows
 * both results live as the user types.
 */
package com.quaviro.toolbox.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.quaviro.toolbox.data.tr

/** Digits and + - = ( ) to their Unicode superscript and subscript forms; other characters stay. */
object NumberScript {
    /**
     * The three strings have the same length and order, so a character's index in PLAIN picks its
     * counterpart in SUPER or SUB.
     */
    private const val PLAIN = "0123456789+-=()"
    private const val SUPER = "⁰¹²³⁴⁵⁶⁷⁸⁹⁺⁻⁼⁽⁾"
    private const val SUB = "₀₁₂₃₄₅₆₇₈₉₊₋₌₍₎"

    fun superscript(text: String) = map(text, SUPER)
    fun subscript(text: String) = map(text, SUB)
    /**
     * Characters not in PLAIN pass through unchanged, so "x2+1" gives "x²⁺¹".
     */
    private fun map(text: String, to: String) = text.map { c -> PLAIN.indexOf(c).let { if (it < 0) c else to[it] } }.joinToString("")
}

@Composable
fun NumberScriptScreen(onBack: () -> Unit) {
    var input by rememberSaveable { mutableStateOf("") }
    ToolPage(tr("数字转上下标"), tr("数字转 Unicode 上标 / 下标"), onBack) {
        ToolCard {
            OutlinedTextField(input, { input = it }, Modifier.fillMaxWidth(), label = { Text(tr("输入数字")) }, singleLine = true)
            // The hint checks only for digits, so input made only of signs still shows it even
            // though those signs are converted below.
            if (input.isNotEmpty() && input.none { it.isDigit() }) StatusLine(tr("没有可转换的数字"))
        }
        ResultCard(tr("上标"), NumberScript.superscript(input))
        ResultCard(tr("下标"), NumberScript.subscript(input))
    }
}
