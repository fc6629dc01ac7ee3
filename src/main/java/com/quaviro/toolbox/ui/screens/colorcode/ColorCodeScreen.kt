/*
 * Converts one color between HEX, RGB, CMYK and HSV text on a single Compose screen, with a
 * preview swatch on top. Each format card keeps its own editable text and error flag. When the
 * user types or pastes, ColorCode parses the text. On success the value becomes an RgbColor and
 * goes to sync, which stores it and rewrites the other three texts. A failed parse only raises
 * that card's error flag and leaves the shared color and the other cards alone. PreviewCard only
 * reads the shared color, and FormatCard holds no state: it reports edits, copies and pastes back
 * through callbacks.
 */
package com.quaviro.toolbox.ui.screens.colorcode

import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.ContentPaste
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.color.CmykColor
import com.quaviro.toolbox.data.color.ColorCode
import com.quaviro.toolbox.data.color.HsvValue
import com.quaviro.toolbox.data.color.RgbColor
import com.quaviro.toolbox.data.media.ImageIo
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.data.trNow
import com.quaviro.toolbox.ui.screens.media.MediaHeader
import com.quaviro.toolbox.ui.screens.media.MediaStatusBar

/**
 * 颜色代码转换：4 组联动 —— 改任意一组，其余三组立即同步。
 *
 * 同步方向：
 *  - 输入区变化 → parse → 解析成功 → 推到 RGB 单一真相源 → 其余三组格式化输出
 *  - 解析失败不阻断：用户还在打字，错误提示只在该组下方显示
 */
@Composable
fun ColorCodeScreen(onBack: () -> Unit) {
    val ctx = LocalContext.current

    // rgb is the only value PreviewCard reads. The four texts below are built from it on first
    // composition and after that change only through sync or the card's own edits.
    var rgb by remember { mutableStateOf(RgbColor(26, 107, 82)) } // 默认深青

    // 各组的"输入文本"独立保留，用户编辑过程不被自动反向填充覆盖。
    var hexText by remember { mutableStateOf(rgb.hex()) }
    var rgbText by remember { mutableStateOf(rgb.rgbText()) }
    var cmykText by remember { mutableStateOf(rgb.cmyk().text()) }
    var hsvText by remember { mutableStateOf(rgb.hsv().text()) }

    // There is one error flag per card, indexed like the changed argument of sync (0 HEX, 1 RGB, 2
    // CMYK, 3 HSV). Each flag controls the outline and supporting text of its own FormatCard.
    var hexErr by remember { mutableStateOf(false) }
    var rgbErr by remember { mutableStateOf(false) }
    var cmykErr by remember { mutableStateOf(false) }
    var hsvErr by remember { mutableStateOf(false) }
    // message is the status line text shown below the cards. messageError picks its error styling
    // and is set to true only on the empty-clipboard path.
    var message by remember { mutableStateOf<String?>(null) }
    var messageError by remember { mutableStateOf(false) }

    /**
     * 通用同步：用户在某一组输入成功后调用。
     * [changed] 用户正在编辑的那一组序号（0 HEX、1 RGB、2 CMYK、3 HSV），避免把它的文本回写覆盖掉。
     */
    fun sync(newRgb: RgbColor, changed: Int) {
        // Assigning rgb first makes the preview recompose with the new color, even if the other
        // texts end up with the same strings as before.
        rgb = newRgb
        // The edited group is skipped so that its text stays exactly as the user entered it,
        // shorthand or spacing included. Only the three other groups are rebuilt from newRgb.
        if (changed != 0) hexText = newRgb.hex()
        if (changed != 1) rgbText = newRgb.rgbText()
        if (changed != 2) cmykText = newRgb.cmyk().text()
        if (changed != 3) hsvText = newRgb.hsv().text()
        // 同步成功时清错误状态
        when (changed) {
            0 -> hexErr = false
            1 -> rgbErr = false
            2 -> cmykErr = false
            3 -> hsvErr = false
        }
    }

    // 把剪贴板文本粘贴到指定的一组并解析
    fun pasteInto(target: Int) {
        // Only the first clip item is read, and coerceToText turns non-text items into a string.
        // When there is no clip, the null chain falls through to orEmpty and gives an empty
        // string.
        val cm = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val txt = cm.primaryClip?.getItemAt(0)?.coerceToText(ctx)?.toString().orEmpty()
        // A blank clipboard leaves the target card's text and error flag untouched. It only shows
        // an error status message and returns.
        if (txt.isBlank()) {
            message = trNow("剪贴板为空")
            messageError = true
            return
        }
        // Each branch mirrors that card's onValueChange: store the raw text, parse it, set the
        // error flag when the result is null, and sync on success. CMYK and HSV results go through
        // cmykToRgb or hsvToRgb first because sync only accepts an RgbColor. Any target outside
        // 0–2 falls into the HSV branch. Pasted HEX text is stored without the uppercasing that
        // typing applies.
        when (target) {
            0 -> {
                hexText = txt
                ColorCode.hexToRgb(txt).also { hexErr = it == null; it?.let { v -> sync(v, 0) } }
            }
            1 -> {
                rgbText = txt
                ColorCode.parseRgb(txt).also { rgbErr = it == null; it?.let { v -> sync(v, 1) } }
            }
            2 -> {
                cmykText = txt
                ColorCode.parseCmyk(txt).also { cmykErr = it == null; it?.let { v -> sync(ColorCode.cmykToRgb(v), 2) } }
            }
            else -> {
                hsvText = txt
                ColorCode.parseHsv(txt).also { hsvErr = it == null; it?.let { v -> sync(ColorCode.hsvToRgb(v), 3) } }
            }
        }
        // The status line is cleared even when the pasted text did not parse. That failure shows
        // only through the card's own error flag.
        message = null
    }

    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.surface, contentColor = MaterialTheme.colorScheme.onSurface) {
        Column(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()) {
            Spacer(Modifier.height(8.dp))
            MediaHeader(trNow("颜色码转换"), onBack)
            // Only this inner column scrolls, so the header above stays fixed while the cards
            // move.
            Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 16.dp)) {
                Spacer(Modifier.height(16.dp))

                // 顶部大预览色块，当前 RGB 直接填色，再大段文字叠加 hex
                PreviewCard(rgb)

                // The HEX card stores the typed text uppercased but parses the raw string s. A
                // blank field clears the error without calling sync, so the preview and the other
                // cards keep the last valid color. The Ascii keyboard is requested only for this
                // card.
                Spacer(Modifier.height(14.dp))

                // HEX
                FormatCard(
                    title = "HEX",
                    subtitle = tr("支持 #RGB / #RRGGBB"),
                    value = hexText,
                    error = hexErr,
                    errorText = tr("无法识别 HEX"),
                    onValueChange = { s ->
                        hexText = s.uppercase()
                        if (s.isBlank()) hexErr = false else ColorCode.hexToRgb(s).also { hexErr = it == null; it?.let { v -> sync(v, 0) } }
                        message = null
                    },
                    onCopy = { ImageIo.copyText(ctx, hexText) },
                    onPaste = { pasteInto(0) },
                    keyboardType = KeyboardType.Ascii,
                )
                // The RGB, CMYK and HSV cards follow the same pattern with the default Text
                // keyboard. Copy always takes the card's current text as displayed, even while it
                // is flagged as invalid.
                Spacer(Modifier.height(10.dp))

                // RGB
                FormatCard(
                    title = "RGB",
                    subtitle = tr("R / G / B · 0–255"),
                    value = rgbText,
                    error = rgbErr,
                    errorText = tr("无法识别 RGB"),
                    onValueChange = { s ->
                        rgbText = s
                        if (s.isBlank()) rgbErr = false else ColorCode.parseRgb(s).also { rgbErr = it == null; it?.let { v -> sync(v, 1) } }
                        message = null
                    },
                    onCopy = { ImageIo.copyText(ctx, rgbText) },
                    onPaste = { pasteInto(1) },
                )
                // CMYK input is parsed into a CMYK value and converted to RGB before sync. Because
                // of that conversion the CMYK text is never rewritten by its own edit.
                Spacer(Modifier.height(10.dp))

                // CMYK
                FormatCard(
                    title = "CMYK",
                    subtitle = tr("C / M / Y / K · 0–100%"),
                    value = cmykText,
                    error = cmykErr,
                    errorText = tr("无法识别 CMYK"),
                    onValueChange = { s ->
                        cmykText = s
                        if (s.isBlank()) cmykErr = false else ColorCode.parseCmyk(s).also { cmykErr = it == null; it?.let { v -> sync(ColorCode.cmykToRgb(v), 2) } }
                        message = null
                    },
                    onCopy = { ImageIo.copyText(ctx, cmykText) },
                    onPaste = { pasteInto(2) },
                )
                // HSV works like CMYK, converted through hsvToRgb. Typing in this card leaves
                // hsvText as typed while the other three formats are regenerated.
                Spacer(Modifier.height(10.dp))

                // HSV
                FormatCard(
                    title = "HSV",
                    subtitle = tr("H 0–360° · S/V 0–100%"),
                    value = hsvText,
                    error = hsvErr,
                    errorText = tr("无法识别 HSV"),
                    onValueChange = { s ->
                        hsvText = s
                        if (s.isBlank()) hsvErr = false else ColorCode.parseHsv(s).also { hsvErr = it == null; it?.let { v -> sync(ColorCode.hsvToRgb(v), 3) } }
                        message = null
                    },
                    onCopy = { ImageIo.copyText(ctx, hsvText) },
                    onPaste = { pasteInto(3) },
                )

                // message is a delegated local, so Kotlin cannot smart-cast it after the null
                // check. The elvis fallback satisfies the String parameter.
                if (message != null) {
                    Spacer(Modifier.height(12.dp))
                    MediaStatusBar(message ?: "", isError = messageError)
                }

                Spacer(Modifier.height(16.dp))
                // A static hint card sits at the end of the scrolling column, styled like the
                // format cards.
                Surface(
                    Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(16.dp),
                    color = MaterialTheme.colorScheme.surfaceContainerLow,
                ) {
                    Text(
                        tr("四组格式互通同步：改任何一组，其余三组立即跟着变。"),
                        Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 12.sp,
                    )
                }
                Spacer(Modifier.height(28.dp))
            }
        }
    }
}

// 顶部预览色块：填满色 + 按亮度选深浅文字显示 hex
@Composable
private fun PreviewCard(rgb: RgbColor) {
    // argb() supplies the packed Int that Color(Int) expects. The 0.55 threshold picks near-black
    // text on light swatches and near-white text on dark ones. The alpha bytes below 0xFF make
    // both text colors slightly translucent over the fill.
    val bg = Color(rgb.argb())
    // luminance 判定文字用黑或白
    val fg = if (bg.luminance() > 0.55f) Color(0xDD000000) else Color(0xEEFFFFFF)
    Box(
        Modifier.fillMaxWidth().height(120.dp)
            .clip(RoundedCornerShape(20.dp))
            .background(bg),
        contentAlignment = Alignment.Center,
    ) {
        // The label shows hex() of the shared color rather than hexText. While a field holds
        // invalid input, the preview still names the last successfully parsed color.
        Text(
            rgb.hex(),
            color = fg,
            fontSize = 24.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = FontFamily.Monospace,
        )
    }
}

// 单个格式 Card：标题 + 副标题 + 输入框 + 复制/粘贴快捷按钮
@Composable
private fun FormatCard(
    title: String,
    subtitle: String,
    value: String,
    error: Boolean,
    errorText: String,
    onValueChange: (String) -> Unit,
    onCopy: () -> Unit,
    onPaste: () -> Unit,
    keyboardType: KeyboardType = KeyboardType.Text,
) {
    // FormatCard holds no state. value and error come from the caller on every recomposition, and
    // every edit goes straight to onValueChange.
    Surface(
        Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = MaterialTheme.colorScheme.surfaceContainerLow,
    ) {
        Column(Modifier.padding(horizontal = 16.dp, vertical = 12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(title, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                    Text(subtitle, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp)
                }
                // Paste comes before copy. Both icons pass a null content description.
                IconButton(onClick = onPaste) { Icon(Icons.Default.ContentPaste, null) }
                IconButton(onClick = onCopy) { Icon(Icons.Default.ContentCopy, null) }
            }
            Spacer(Modifier.height(8.dp))
            // supportingText is set only while error is true, so the card grows by one line only
            // while the error text is shown. singleLine keeps Enter from adding line breaks to the
            // color text.
            OutlinedTextField(
                value = value,
                onValueChange = onValueChange,
                modifier = Modifier.fillMaxWidth(),
                isError = error,
                supportingText = if (error) { { Text(errorText, fontSize = 11.sp) } } else null,
                keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
                singleLine = true,
            )
        }
    }
}
