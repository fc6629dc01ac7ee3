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
import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType

/** Chinese to pinyin over pinyin4j's table: the first reading of each character, and every reading of the polyphonic ones. */
object Pinyin {
    private fun format(tones: Boolean) = HanyuPinyinOutputFormat().apply {
        toneType = if (tones) HanyuPinyinToneType.WITH_TONE_MARK else HanyuPinyinToneType.WITHOUT_TONE
        vCharType = HanyuPinyinVCharType.WITH_U_UNICODE
    }

    /** The readings of [c], most common first; empty for a character that is not Chinese. */
    fun readings(c: Char, tones: Boolean = true): List<String> =
        PinyinHelper.toHanyuPinyinStringArray(c, format(tones))?.distinct().orEmpty()

    /** Each Chinese character becomes its first reading, space-separated; other text stays as it is. */
    fun convert(text: String, tones: Boolean = true): String {
        val out = StringBuilder()
        var lastWasPinyin = false
        for (c in text) {
            val r = readings(c, tones).firstOrNull()
            if (r != null) {
                if (out.isNotEmpty() && !out.last().isWhitespace()) out.append(' ')
                out.append(r)
            } else {
                if (lastWasPinyin && !c.isWhitespace() && c.isLetterOrDigit()) out.append(' ')
                out.append(c)
            }
            lastWasPinyin = r != null
        }
        return out.toString()
    }

    /** "行：xíng / háng" for each distinct character of [text] that has more than one reading. */
    fun polyphones(text: String, tones: Boolean = true): List<String> = text.toList().distinct()
        .mapNotNull { c -> readings(c, tones).takeIf { it.size > 1 }?.let { "$c：" + it.joinToString(" / ") } }
}

@Composable
fun PinyinScreen(onBack: () -> Unit) {
    var input by rememberSaveable { mutableStateOf("") }
    var tones by rememberSaveable { mutableStateOf(true) }
    ToolPage(tr("汉字转拼音"), tr("把汉字转成拼音，支持声调与多音字"), onBack) {
        ToolCard {
            OutlinedTextField(input, { input = it }, Modifier.fillMaxWidth(), label = { Text(tr("输入汉字")) }, minLines = 3)
            ChoiceChips(listOf(true, false), { if (it) tr("带声调") else tr("不带声调") }, { it == tones }) { tones = it }
        }
        if (input.isBlank()) {
            StatusLine(tr("输入汉字后显示拼音"), isError = false)
        } else {
            ResultCard(tr("拼音"), Pinyin.convert(input, tones))
            val multi = Pinyin.polyphones(input, tones)
            if (multi.isNotEmpty()) ToolCard {
                Text(tr("多音字"))
                multi.forEach { Text(it) }
            }
        }
    }
}
