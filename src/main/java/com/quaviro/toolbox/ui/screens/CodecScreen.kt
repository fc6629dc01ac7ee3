package com.quaviro.toolbox.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.data.trNow
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.Base64
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

/**
 * The conversions of [CodecType]; decoding throws IllegalArgumentException on input it can't read.
 * Base64 carries bytes: [enc] says whether the plain side is UTF-8 text or Hex.
 */
object Codec {
    fun encode(type: CodecType, text: String, enc: TextEnc = TextEnc.UTF8): String = when (type) {
        CodecType.BASE64 -> Base64.getEncoder().encodeToString(Hex.bytesOf(text, enc))
        CodecType.URL -> URLEncoder.encode(text, "UTF-8")
        CodecType.HEX -> Hex.encode(text.toByteArray())
        CodecType.UNICODE -> text.map { "\\u%04x".format(it.code) }.joinToString("")
        CodecType.UTF8 -> text.toByteArray().joinToString("") { "\\x%02X".format(it) }
        CodecType.JSON -> JSONObject.quote(text)
    }

    fun decode(type: CodecType, text: String, enc: TextEnc = TextEnc.UTF8): String = when (type) {
        CodecType.BASE64 -> Base64.getDecoder().decode(text.filterNot(Char::isWhitespace)).let { if (enc == TextEnc.HEX) Hex.encode(it) else String(it) }
        CodecType.URL -> URLDecoder.decode(text, "UTF-8")
        CodecType.HEX -> String(Hex.decode(text))
        CodecType.UNICODE -> Regex("""\\u([0-9a-fA-F]{4})""").replace(text) { it.groupValues[1].toInt(16).toChar().toString() }
        CodecType.UTF8 -> {
            require(Regex("""(\\x[0-9a-fA-F]{2})*""").matches(text.trim())) { "\\xHH" }
            String(text.trim().split("\\x").drop(1).map { it.toInt(16).toByte() }.toByteArray())
        }
        CodecType.JSON -> when (val v = runCatching { JSONTokener(text.trim()).nextValue() }.getOrElse { throw IllegalArgumentException(it.message) }) {
            is String -> v
            is JSONObject -> v.toString(2)
            is JSONArray -> v.toString(2)
            else -> v.toString()
        }
    }
}

/** Hex text of bytes, and back; spaces between byte pairs are allowed. */
object Hex {
    fun bytesOf(text: String, enc: TextEnc): ByteArray = if (enc == TextEnc.UTF8) text.toByteArray() else decode(text)

    fun encode(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it) }

    fun decode(text: String): ByteArray {
        val s = text.filterNot(Char::isWhitespace)
        require(s.length % 2 == 0 && s.all { it.digitToIntOrNull(16) != null }) { "Hex" }
        return ByteArray(s.length / 2) { s.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
    }
}

@Composable
fun CodecScreen(onBack: () -> Unit) {
    var type by rememberSaveable { mutableStateOf(CodecType.BASE64) }
    var enc by rememberSaveable { mutableStateOf(TextEnc.UTF8) }
    var input by rememberSaveable { mutableStateOf("") }
    var output by rememberSaveable { mutableStateOf("") }
    var error by rememberSaveable { mutableStateOf<String?>(null) }

    fun run(encode: Boolean) {
        if (input.isEmpty()) { error = trNow("请输入内容"); return }
        runCatching { if (encode) Codec.encode(type, input, enc) else Codec.decode(type, input, enc) }
            .onSuccess { output = it; error = null }
            .onFailure { output = ""; error = if (encode) trNow("输入不是有效的 Hex") else trNow("解码失败，输入不是有效的") + " ${type.label}" }
    }

    ToolPage(tr("编解码"), tr("Base64 / URL / Hex / Unicode / UTF-8 / JSON 互转"), onBack) {
        ToolCard {
            ChoiceChips(CodecType.entries, { it.label }, { it == type }) { type = it; error = null }
            if (type == CodecType.BASE64) ChoiceChips(TextEnc.entries, { tr("原文") + " " + it.label }, { it == enc }) { enc = it }
            TwoWayInput(input, { input = it }, tr("输入"), tr("编码") to { run(true) }, tr("解码") to { run(false) }, error)
        }
        ResultCard(tr("结果"), output)
    }
}
