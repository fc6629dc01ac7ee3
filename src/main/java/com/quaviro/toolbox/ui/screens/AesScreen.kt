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
import com.quaviro.toolbox.data.AppSettings
import com.quaviro.toolbox.data.Lang
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.data.trNow
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES in the modes of [modes] with the paddings of [AesPadding], applied here so that every mode
 * takes every padding; a wrong key, IV or ciphertext throws IllegalArgumentException with the message
 * the screen shows.
 */
object Aes {
    val modes = listOf("CBC", "ECB", "CTR", "CFB", "OFB")

    private fun cipher(opMode: Int, key: ByteArray, iv: ByteArray, mode: String): Cipher {
        require(key.size in setOf(16, 24, 32)) { trNow("密钥长度须为 16 / 24 / 32 字节") + "（${key.size}）" }
        require(mode == "ECB" || iv.size == 16) { trNow("IV 长度须为 16 字节") + "（${iv.size}）" }
        return Cipher.getInstance("AES/$mode/NoPadding").apply {
            if (mode == "ECB") init(opMode, SecretKeySpec(key, "AES")) else init(opMode, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
        }
    }

    private fun checkBlocks(size: Int, mode: String) =
        require(mode !in setOf("ECB", "CBC") || size % 16 == 0) { trNow("无填充时数据长度须为 16 字节的倍数") }

    fun encrypt(plain: String, key: ByteArray, iv: ByteArray, mode: String, padding: AesPadding, out: OutFmt): String {
        val c = cipher(Cipher.ENCRYPT_MODE, key, iv, mode)
        val data = plain.toByteArray()
        val padded = when (padding) {
            AesPadding.PKCS7 -> (16 - data.size % 16).let { n -> data + ByteArray(n) { n.toByte() } }
            AesPadding.ZERO -> data + ByteArray((16 - data.size % 16) % 16)
            AesPadding.NONE -> data.also { checkBlocks(it.size, mode) }
        }
        val sealed = c.doFinal(padded)
        return if (out == OutFmt.BASE64) Base64.getEncoder().encodeToString(sealed) else Hex.encode(sealed)
    }

    fun decrypt(text: String, key: ByteArray, iv: ByteArray, mode: String, padding: AesPadding, fmt: OutFmt): String {
        val c = cipher(Cipher.DECRYPT_MODE, key, iv, mode)
        val sealed = runCatching {
            if (fmt == OutFmt.BASE64) Base64.getDecoder().decode(text.filterNot(Char::isWhitespace)) else Hex.decode(text)
        }.getOrElse { throw IllegalArgumentException(trNow("密文不是有效的") + " " + fmt.label) }
        checkBlocks(sealed.size, mode)
        val failed = trNow("解密失败，请检查密钥、IV、模式与填充")
        val plain = runCatching { c.doFinal(sealed) }.getOrElse { throw IllegalArgumentException(failed) }
        val data = when (padding) {
            AesPadding.PKCS7 -> {
                val n = plain.lastOrNull()?.toInt() ?: 0
                require(n in 1..16 && n <= plain.size && plain.takeLast(n).all { it.toInt() == n }) { failed }
                plain.copyOf(plain.size - n)
            }
            AesPadding.ZERO -> plain.copyOf(plain.indexOfLast { it != 0.toByte() } + 1)
            AesPadding.NONE -> plain
        }
        return String(data)
    }
}

@Composable
fun AesScreen(onBack: () -> Unit) {
    var mode by rememberSaveable { mutableStateOf("CBC") }
    var padding by rememberSaveable { mutableStateOf(AesPadding.PKCS7) }
    var keyEnc by rememberSaveable { mutableStateOf(TextEnc.UTF8) }
    var outFmt by rememberSaveable { mutableStateOf(OutFmt.BASE64) }
    var key by rememberSaveable { mutableStateOf("") }
    var iv by rememberSaveable { mutableStateOf("") }
    var input by rememberSaveable { mutableStateOf("") }
    var output by rememberSaveable { mutableStateOf("") }
    var error by rememberSaveable { mutableStateOf<String?>(null) }
    val english = AppSettings.lang != Lang.ZH

    fun run(encrypt: Boolean) {
        if (input.isEmpty()) { error = trNow("请输入内容"); return }
        runCatching {
            val k = runCatching { Hex.bytesOf(key, keyEnc) }.getOrElse { throw IllegalArgumentException(trNow("密钥不是有效的 Hex")) }
            val v = if (mode == "ECB") ByteArray(0) else runCatching { Hex.bytesOf(iv, keyEnc) }.getOrElse { throw IllegalArgumentException(trNow("IV 不是有效的 Hex")) }
            if (encrypt) Aes.encrypt(input, k, v, mode, padding, outFmt) else Aes.decrypt(input, k, v, mode, padding, outFmt)
        }.onSuccess { output = it; error = null }.onFailure { output = ""; error = it.message }
    }

    ToolPage(tr("AES加密"), tr("AES 对称加密，支持多种运行模式与填充"), onBack) {
        ToolCard {
            Text(tr("模式"))
            ChoiceChips(Aes.modes, { it }, { it == mode }) { mode = it }
            Text(tr("填充"))
            ChoiceChips(AesPadding.entries, { if (english) it.labelEn else it.labelZh }, { it == padding }) { padding = it }
            Text(tr("密钥 / IV 格式"))
            ChoiceChips(TextEnc.entries, { it.label }, { it == keyEnc }) { keyEnc = it }
            OutlinedTextField(key, { key = it }, Modifier.fillMaxWidth(), label = { Text(tr("密钥")) }, singleLine = true)
            if (mode != "ECB") OutlinedTextField(iv, { iv = it }, Modifier.fillMaxWidth(), label = { Text("IV") }, singleLine = true)
            Text(tr("密文格式"))
            ChoiceChips(OutFmt.entries, { it.label }, { it == outFmt }) { outFmt = it }
        }
        ToolCard {
            TwoWayInput(input, { input = it }, tr("明文 / 密文"), tr("加密") to { run(true) }, tr("解密") to { run(false) }, error)
        }
        ResultCard(tr("结果"), output)
    }
}
