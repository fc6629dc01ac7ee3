/*
 * Converts between text and Morse code and shows the full code chart. Encoding and decoding both
 * work from one table, using a reversed copy for decoding. The screen calls one of them only when
 * a button is pressed, after checking that the input is not blank.
 */
package com.quaviro.toolbox.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.data.trNow

/** International Morse code: letters split by a space, words by " / "; what has no code becomes "?". */
object Morse {
    /**
     * A linked map keeps insertion order, so the chart lists letters, then digits, then
     * punctuation.
     */
    val table: Map<Char, String> = linkedMapOf(
        'A' to ".-", 'B' to "-...", 'C' to "-.-.", 'D' to "-..", 'E' to ".", 'F' to "..-.", 'G' to "--.",
        'H' to "....", 'I' to "..", 'J' to ".---", 'K' to "-.-", 'L' to ".-..", 'M' to "--", 'N' to "-.",
        'O' to "---", 'P' to ".--.", 'Q' to "--.-", 'R' to ".-.", 'S' to "...", 'T' to "-", 'U' to "..-",
        'V' to "...-", 'W' to ".--", 'X' to "-..-", 'Y' to "-.--", 'Z' to "--..",
        '0' to "-----", '1' to ".----", '2' to "..---", '3' to "...--", '4' to "....-", '5' to ".....",
        '6' to "-....", '7' to "--...", '8' to "---..", '9' to "----.",
        '.' to ".-.-.-", ',' to "--..--", '?' to "..--..", '\'' to ".----.", '!' to "-.-.--", '/' to "-..-.",
        '(' to "-.--.", ')' to "-.--.-", '&' to ".-...", ':' to "---...", ';' to "-.-.-.", '=' to "-...-",
        '+' to ".-.-.", '-' to "-....-", '_' to "..--.-", '"' to ".-..-.", '$' to "...-..-", '@' to ".--.-.",
    )
    private val reverse = table.entries.associate { (k, v) -> v to k }

    /**
     * Input is trimmed, uppercased and split on runs of whitespace into words, so "sos hi" becomes
     * "... --- ... / .... ..". A character with no entry, such as '#', becomes ?.
     */
    fun encode(text: String): String = text.trim().uppercase().split(Regex("\\s+"))
        .joinToString(" / ") { w -> w.map { table[it] ?: "?" }.joinToString(" ") }

    /**
     * Words are split on a slash with any surrounding spaces, and letters are split on whitespace,
     * with empty pieces dropped. So "... --- .../.... .." gives "SOS HI", unknown codes become
     * '?', and the output is always uppercase.
     */
    fun decode(code: String): String = code.trim().split(Regex("\\s*/\\s*"))
        .joinToString(" ") { w -> w.split(Regex("\\s+")).filter { it.isNotEmpty() }.map { reverse[it] ?: '?' }.joinToString("") }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun MorseScreen(onBack: () -> Unit) {
    var input by rememberSaveable { mutableStateOf("") }
    var output by rememberSaveable { mutableStateOf("") }
    var error by rememberSaveable { mutableStateOf<String?>(null) }

    fun run(encode: Boolean) {
        // Blank input sets the error and clears any earlier output instead of converting.
        if (input.isBlank()) { error = trNow("请输入内容"); output = ""; return }
        error = null
        // Output is set only here, so editing the input leaves the last result shown until a
        // button is pressed.
        output = if (encode) Morse.encode(input) else Morse.decode(input)
    }

    ToolPage(tr("摩斯电码"), tr("文本与摩斯电码互转，附完整对照表"), onBack) {
        ToolCard {
            TwoWayInput(input, { input = it }, tr("文本或摩斯电码"), tr("转为电码") to { run(true) }, tr("转为文本") to { run(false) }, error)
        }
        ResultCard(tr("结果"), output)
        ToolCard {
            Text(tr("对照表"))
            FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                Morse.table.forEach { (c, code) ->
                    Text("$c $code", Modifier.width(96.dp), fontFamily = FontFamily.Monospace, fontSize = 13.sp)
                }
            }
        }
    }
}
