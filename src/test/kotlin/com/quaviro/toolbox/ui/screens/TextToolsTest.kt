/*
 * Tests the text and code tools in two ways. Screen tests use the base-class helpers open, type
 * (field label, text), click and shows, on a screen made 2400 dp tall so each tool's page can be
 * reached without scrolling. Rule tests call Codec, Aes, BaseConvert, Password and Morse directly,
 * using round trips, worked values and malformed input that must throw or return null.
 */
package com.quaviro.toolbox.ui.screens

import android.content.ClipboardManager
import android.content.Context
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import java.math.BigInteger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The text and code tools through ToolRoutes.Host, and the rules they rest on. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
class TextToolsTest : ToolScreenTest() {
    @Test
    fun pinyinShowsTonesAndPolyphones() {
        open("pinyin")
        // 重 has more than one reading, so besides the tone-marked result the screen lists its
        // alternatives.
        type("输入汉字", "重庆")
        shows("zhòng qìng")
        shows("重：zhòng / chóng")
        click("不带声调")
        shows("zhong qing")
    }

    @Test
    fun codecEncodesAndShowsDecodeError() {
        open("codec")
        // Encoding with no input only prompts.
        click("编码")
        shows("请输入内容")
        type("输入", "你好")
        click("编码")
        shows("5L2g5aW9")
        // After switching to Hex, xyz fails to decode, and the message names the chosen type.
        click("Hex")
        type("输入", "xyz")
        click("解码")
        shows("解码失败，输入不是有效的 Hex")
    }

    @Test
    fun baseConvertFillsOtherFieldsAndRefusesBadDigit() {
        open("base-convert")
        type("DEC", "255")
        // Typing the decimal fills the other base fields. The matcher is limited to editable
        // fields so that labels with the same text don't match.
        compose.onNode(hasSetTextAction() and hasText("11111111")).assertIsDisplayed()
        compose.onNode(hasSetTextAction() and hasText("FF")).assertIsDisplayed()
        // 102 contains a digit that is not binary, so the field refuses it with a hint.
        type("BIN", "102")
        shows("只能输入 0 / 1")
    }

    @Test
    fun aesEncryptsAndRejectsShortKey() {
        open("aes")
        type("密钥", "1234567890abcdef")
        type("IV", "abcdef1234567890")
        type("明文 / 密文", "hello")
        click("加密")
        shows("lHmhQSLj/3y7tkoSCBhwmw==")
        type("密钥", "short")
        click("加密")
        // The key check reports the actual byte length, 5 here.
        shows("密钥长度须为 16 / 24 / 32 字节（5）")
    }

    @Test
    fun passwordIsCopiedAndNeedsACharacterSet() {
        open("password")
        click("生成并复制")
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()
        // The default length is 16, and the same password is copied to the clipboard and shown.
        assertEquals(16, clip.length)
        shows(clip)
        // Toggling the three class chips turns them off, leaving no class selected, so generation
        // refuses.
        listOf("123", "ABC", "abc").forEach(::click)
        click("生成并复制")
        shows("请至少选择一种字符")
    }

    @Test
    fun morseConvertsBothWaysWithTable() {
        open("morse")
        type("文本或摩斯电码", "SOS help")
        click("转为电码")
        // Letters are separated by spaces and words by a slash.
        shows("... --- ... / .... . .-.. .--.")
        type("文本或摩斯电码", "... --- ...")
        click("转为文本")
        shows("SOS")
        // The screen also shows the code table, one row per character.
        shows("Q --.-")
    }

    @Test
    fun numberScriptShowsSuperAndSubscript() {
        open("number-script")
        type("输入数字", "x2+10")
        shows("x²⁺¹⁰")
        shows("x₂₊₁₀")
    }

    @Test
    fun codecRoundTripsEveryTypeAndRefusesBadInput() {
        // The text mixes characters that the codecs must escape: plus, equals, CJK, quotes, a
        // space and a newline. Each type must decode its own encoding back to the same text.
        val text = "a+b=中文 \"q\"\n"
        CodecType.entries.forEach { assertEquals(it.label, text, Codec.decode(it, Codec.encode(it, text))) }
        // TextEnc.HEX reads the input as hex bytes with spaces allowed. Decoding gives the bytes
        // back as lowercase hex with no spaces.
        assertEquals("AP8=", Codec.encode(CodecType.BASE64, "00 ff", TextEnc.HEX))
        assertEquals("00ff", Codec.decode(CodecType.BASE64, "AP8=", TextEnc.HEX))
        assertEquals("\\u4e2d", Codec.encode(CodecType.UNICODE, "中"))
        assertEquals("\\xE4\\xB8\\xAD", Codec.encode(CodecType.UTF8, "中"))
        // JSON decoding pretty-prints with a two-space indent.
        assertEquals("{\n  \"a\": 1\n}", Codec.decode(CodecType.JSON, "{\"a\":1}"))
        // Each input is malformed for its type, so decode must throw.
        listOf(CodecType.BASE64 to "a*b=", CodecType.URL to "%zz", CodecType.HEX to "abc", CodecType.UTF8 to "\\xZZ", CodecType.JSON to "{a")
            .forEach { (t, bad) -> assertTrue(t.label, runCatching { Codec.decode(t, bad) }.isFailure) }
    }

    @Test
    fun aesRoundTripsEveryModeAndPaddingAndRefusesBadCiphertext() {
        // A 32-byte key and a 16-byte IV.
        val key = "0123456789abcdef0123456789abcdef".toByteArray()
        val iv = "abcdef1234567890".toByteArray()
        val block = "sixteen bytes!!!"
        for (mode in Aes.modes) for (pad in AesPadding.entries) for (fmt in OutFmt.entries) {
            // Without padding, the data must be a whole number of 16-byte blocks, so a
            // 16-character ASCII string is used; otherwise the text varies with the mode.
            val plain = if (pad == AesPadding.NONE) block else "密文 $mode"
            assertEquals("$mode $pad", plain, Aes.decrypt(Aes.encrypt(plain, key, iv, mode, pad, fmt), key, iv, mode, pad, fmt))
        }
        assertEquals("无填充时数据长度须为 16 字节的倍数", runCatching { Aes.encrypt("abc", key, iv, "CBC", AesPadding.NONE, OutFmt.HEX) }.exceptionOrNull()?.message)
        // The IV length is checked for CTR as well, and the message carries the actual length, 3.
        assertEquals("IV 长度须为 16 字节（3）", runCatching { Aes.encrypt("abc", key, "abc".toByteArray(), "CTR", AesPadding.PKCS7, OutFmt.HEX) }.exceptionOrNull()?.message)
        val sealed = Aes.encrypt("hello", key, iv, "CBC", AesPadding.PKCS7, OutFmt.BASE64)
        val otherKey = "fedcba9876543210".toByteArray()
        // Decrypting with a different key gives the generic failure message.
        assertEquals("解密失败，请检查密钥、IV、模式与填充", runCatching { Aes.decrypt(sealed, otherKey, iv, "CBC", AesPadding.PKCS7, OutFmt.BASE64) }.exceptionOrNull()?.message)
        assertEquals("密文不是有效的 Base64", runCatching { Aes.decrypt("%%", key, iv, "CBC", AesPadding.PKCS7, OutFmt.BASE64) }.exceptionOrNull()?.message)
    }

    @Test
    fun baseConvertEdges() {
        assertEquals("0", BaseConvert.format(BaseConvert.parse("0", Base.HEX)!!, Base.BIN))
        // 1208925819614629174706175 is 2^80 − 1, which is beyond Long and gives twenty F digits in
        // hex.
        assertEquals("FFFFFFFFFFFFFFFFFFFF", BaseConvert.format(BaseConvert.parse("1208925819614629174706175", Base.DEC)!!, Base.HEX))
        assertEquals(BigInteger.valueOf(255), BaseConvert.parse("ff", Base.HEX))
        // A digit outside the base, or a blank string, gives null instead of a number.
        listOf(Base.BIN to "2", Base.OCT to "8", Base.DEC to "1a", Base.HEX to "g", Base.DEC to " ").forEach { (b, s) -> assertEquals(null, BaseConvert.parse(s, b)) }
    }

    @Test
    fun passwordHasLengthAndEveryChosenClass() {
        // Generation is random, so 20 runs are made. Each password of length 6 drawn from all
        // classes must hold at least one character of every class.
        repeat(20) {
            val p = Password.generate(6, CharSet.entries)
            assertEquals(6, p.length)
            CharSet.entries.forEach { set -> assertTrue(p, p.any { it in set.chars }) }
        }
        assertTrue(Password.generate(30, listOf(CharSet.DIGIT)).all(Char::isDigit))
    }

    @Test
    fun morseTableRoundTripsAndMarksUnknown() {
        val all = Morse.table.keys.joinToString("")
        // Every table key, encoded and then decoded, comes back unchanged.
        assertEquals(all, Morse.decode(Morse.encode(all)))
        // An unknown character encodes as ?, and a space becomes the word separator /.
        assertEquals("? / .-", Morse.encode("# a"))
        // Seven dots match no table entry, so that letter decodes as ?.
        assertEquals("E?", Morse.decode(". ......."))
    }
}
