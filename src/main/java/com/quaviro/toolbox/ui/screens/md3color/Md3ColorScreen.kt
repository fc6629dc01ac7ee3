/*
 * Shows a screen for choosing a Material 3 seed color and viewing the tonal palettes derived from
 * it. The seed starts as the theme's primary color and can then be changed by typing hex or
 * tapping a preset dot. Both paths go through `applyHex`, which always updates the text but
 * changes the seed only when the text parses. `seed` and `hexInput` survive configuration changes
 * through `rememberSaveable`. The `Md3Tone` preview and palettes are recomputed only when `seed`
 * changes, and the seed card copies the six-digit hex through `ImageIo.copyText`.
 */
package com.quaviro.toolbox.ui.screens.md3color

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.color.ColorCode
import com.quaviro.toolbox.data.color.Md3Tone
import com.quaviro.toolbox.data.color.TonePalette
import com.quaviro.toolbox.data.media.ImageIo
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.ui.screens.media.MediaHeader
import com.quaviro.toolbox.ui.screens.media.pressScale

/** MD3 预设种子色。 */
private val Md3Presets = listOf(
    Md3Preset("品牌绿", "#1A6B52", 0xFF1A6B52L),
    Md3Preset("M3 紫", "#6750A4", 0xFF6750A4L),
    Md3Preset("蓝", "#4285F4", 0xFF4285F4L),
    Md3Preset("青", "#00897B", 0xFF00897BL),
    Md3Preset("绿", "#2E7D32", 0xFF2E7D32L),
    Md3Preset("黄", "#F9A825", 0xFFF9A825L),
    Md3Preset("橙", "#EF6C00", 0xFFEF6C00L),
    Md3Preset("红", "#D32F2F", 0xFFD32F2F),
    Md3Preset("粉", "#E91E63", 0xFFE91E63),
    Md3Preset("蓝灰", "#607D8B", 0xFF607D8B),
)

/**
 * Returns null whenever `ColorCode.hexToRgb` rejects the text. That null is what both the error
 * state and the "keep the old seed" behaviour depend on.
 */
private fun parseHex(text: String): Long? = ColorCode.hexToRgb(text)?.argb()

/**
 * Masks off the alpha byte and prints the low 24 bits as six uppercase hex digits, so 0xFF1A6B52
 * becomes "#1A6B52". The text never carries alpha, whatever the input had.
 */
private fun hexOf(argb: Long): String =
    "#%06X".format(argb and 0xFFFFFFL)

/**
 * Root composable of the screen. It owns the seed and text state and passes plain values and
 * callbacks down to the card composables, which hold no screen state of their own.
 */
@Composable
fun Md3ColorScreen(onBack: () -> Unit) {
    // 默认取主题主色
    val themeArgb = MaterialTheme.colorScheme.primary.toArgb().toLong() and 0xFFFFFFFFL
    // `toArgb()` gives a signed Int, and `toLong()` sign-extends it, so the masking above keeps
    // only 32 bits. For example, opaque white is -1, which becomes 0xFFFFFFFF (4294967295) rather
    // than a negative Long. The theme color is only the initial value; after a restore, the saved
    // seed wins.
    var seed by rememberSaveable { mutableStateOf(themeArgb) }
    var hexInput by rememberSaveable { mutableStateOf(hexOf(themeArgb)) }
    // Both derived values are keyed on `seed`. Edits that change only the text, such as invalid or
    // partial hex, do not trigger recomputation.
    val preview = remember(seed) { Md3Tone.seedOf(seed) }
    val palettes = remember(seed) { Md3Tone.palettes(seed) }

    val ctx = LocalContext.current

    // Validity is judged from the text, not from the seed. While the field shows an error, the
    // seed card and palettes keep showing the last valid color.
    val hexValid = parseHex(hexInput) != null

    // The text is written first and unconditionally so the field echoes every keystroke. The seed
    // moves only on a successful parse, so typing "#1A6" leaves the previous seed in place until a
    // full value parses.
    fun applyHex(text: String) {
        hexInput = text
        parseHex(text)?.let { seed = it }
    }

    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.surface, contentColor = MaterialTheme.colorScheme.onSurface) {
        Column(
            Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding(),
            verticalArrangement = androidx.compose.foundation.layout.Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Spacer(modifier = Modifier.height(8.dp))
            MediaHeader(tr("MD3 参考色"), onBack)
            LazyColumn(
                contentPadding =
                    androidx.compose.foundation.layout.PaddingValues(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 28.dp),
                verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(14.dp),
            ) {
                // ① 种子卡 — 主色 Hero 卡，点击复制 hex
                item {
                    // The copy action formats the seed at click time with `hexOf`, so the
                    // clipboard gets "#RRGGBB" without alpha, even if the text field holds a
                    // longer value.
                    SeedCard(
                        seed = seed,
                        hue = preview.hue,
                        chroma = preview.chroma,
                        tone = preview.tone,
                        onCopy = { ImageIo.copyText(ctx, hexOf(seed)) },
                    )
                }

                // ② HEX 输入 + 预设色点
                item {
                    Surface(
                        shape = RoundedCornerShape(20.dp),
                        color = MaterialTheme.colorScheme.surfaceContainerLow,
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        Column(Modifier.padding(16.dp)) {
                            Text(
                                tr("HEX 色值"),
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                fontSize = 12.sp,
                            )
                            Spacer(Modifier.height(6.dp))
                            // Input is uppercased and cut to 9 characters before it is applied.
                            // For example, "#1a6b52ff00" becomes "#1A6B52FF", which leaves room
                            // for a leading "#" plus eight digits.
                            OutlinedTextField(
                                value = hexInput,
                                onValueChange = { applyHex(it.uppercase().take(9)) },
                                modifier = Modifier.fillMaxWidth(),
                                singleLine = true,
                                isError = !hexValid,
                                supportingText = if (!hexValid) { { Text(tr("十六进制无效")) } } else null,
                                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Ascii),
                            )
                            Spacer(Modifier.height(14.dp))
                            Text(
                                tr("预设"),
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Medium,
                            )
                            Spacer(Modifier.height(10.dp))
                            // 5+5 两行色点；点击 → 设种子 + hex
                            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                                // The first five presets go on row one and the rest on row two, so
                                // the ten entries give a 5+5 layout. A dot is marked only when the
                                // seed equals its `argb` exactly, and tapping it sends the
                                // preset's `hex` through `applyHex` so the text and seed stay in
                                // step.
                                Md3Presets.take(5).forEach { p ->
                                    PresetDot(p, selected = seed == p.argb) { applyHex(p.hex) }
                                }
                            }
                            Spacer(Modifier.height(10.dp))
                            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                                // `drop(5)` takes every preset after the fifth, so presets added
                                // to the list land on this second row.
                                Md3Presets.drop(5).forEach { p ->
                                    PresetDot(p, selected = seed == p.argb) { applyHex(p.hex) }
                                }
                            }
                        }
                    }
                }

                item {
                    Text(
                        tr("Primary · 主色"),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold,
                        modifier = Modifier.padding(start = 4.dp, top = 4.dp),
                    )
                }

                // Adds one card per palette returned by `Md3Tone.palettes`, in the order that call
                // returns them.
                items(palettes) { p -> TonePaletteCard(p) }

                item {
                    Text(
                        tr("点击任一色块（黑 Chip）复制 hex"),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 11.sp,
                        modifier = Modifier.padding(horizontal = 4.dp),
                    )
                }
            }
        }
    }
}

/** 主色（种子色）Hero 卡：按明暗自适应前景色，点击复制。 */
@Composable
private fun SeedCard(seed: Long, hue: Double, chroma: Double, tone: Double, onCopy: () -> Unit) {
    val bg = Color(seed)
    // Picks black text on light seeds and white text on dark ones, using 0.5 relative luminance as
    // the cut. A mid grey just above that value gets black text.
    val onBg = if (bg.luminance() > 0.5f) Color.Black else Color.White
    // The same interaction source goes to both the `Surface` and `pressScale`, so presses on the
    // card drive the 0.98 shrink effect.
    val ms = remember { MutableInteractionSource() }
    Surface(
        onClick = onCopy,
        interactionSource = ms,
        shape = RoundedCornerShape(28.dp),
        color = bg,
        contentColor = onBg,
        modifier = Modifier.fillMaxWidth().height(160.dp).pressScale(ms, 0.98f),
    ) {
        Column(Modifier.padding(24.dp), verticalArrangement = androidx.compose.foundation.layout.Arrangement.Center) {
            Text(tr("当前种子色"), color = onBg.copy(alpha = 0.85f), fontSize = 12.sp)
            Spacer(Modifier.height(4.dp))
            Text(hexOf(seed), color = onBg, fontSize = 32.sp, fontWeight = FontWeight.Medium, fontFamily = FontFamily.Monospace)
            Spacer(Modifier.height(4.dp))
            // `toInt()` truncates rather than rounds, so a hue of 281.9 is shown as 281°.
            Text(
                "H ${hue.toInt()}°  ·  C ${chroma.toInt()}  ·  T ${tone.toInt()}",
                color = onBg.copy(alpha = 0.85f),
                fontSize = 12.sp,
            )
        }
    }
}

/** 预设圆点 + 标签；选中显示对勾；点击 → onClick。 */
@Composable
private fun PresetDot(p: Md3Preset, selected: Boolean, onClick: () -> Unit) {
    // Uses the preset's stored `argb` directly. The dot's color is therefore independent of how
    // its `hex` string would parse.
    val c = Color(p.argb)
    Column(verticalArrangement = androidx.compose.foundation.layout.Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
        // Modifier order matters here. The clip comes before `background` and `clickable`, so both
        // the fill and the touch ripple stay inside the circle, and the padding comes last so it
        // only insets the check icon.
        Box(
            Modifier
                .size(38.dp)
                .clip(CircleShape)
                .background(c)
                .clickable(onClick = onClick)
                .padding(4.dp),
            contentAlignment = Alignment.Center,
        ) {
            if (selected) {
                Icon(
                    Icons.Rounded.Check,
                    null,
                    modifier = Modifier.size(18.dp),
                    tint = if (c.luminance() > 0.5f) Color.Black else Color.White,
                )
            }
        }
        Spacer(Modifier.height(3.dp))
        Text(tr(p.name), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 10.sp)
    }
}

/** 单角色一卡：标题（色调 40 示例 + 英文名）+ 各色调色块（显示色号 + hex）。 */
@Composable
internal fun TonePaletteCard(palette: TonePalette) {
    Surface(
        shape = RoundedCornerShape(20.dp),
        color = MaterialTheme.colorScheme.surfaceContainerLow,
        modifier = Modifier.fillMaxWidth(),
    ) {
        Column(Modifier.padding(vertical = 14.dp)) {
            Row(
                Modifier.padding(horizontal = 16.dp),
                horizontalArrangement = androidx.compose.foundation.layout.Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Tone 40 serves as the palette's header swatch. If the map has no 40 entry, 0L
                // gives a fully transparent square rather than a crash.
                val sample = palette.tones[40] ?: 0L
                Box(Modifier.size(18.dp).clip(RoundedCornerShape(6.dp)).background(Color(sample)))
                Spacer(Modifier.width(10.dp))
                Text(tr(palette.name), fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                Spacer(Modifier.width(8.dp))
                Text(palette.en, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp)
            }
            Spacer(Modifier.height(10.dp))
            androidx.compose.material3.HorizontalDivider(
                modifier = Modifier.padding(horizontal = 12.dp),
                color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f),
            )
            Spacer(Modifier.height(10.dp))
            // 横向单行：色块等宽等高，可横向滚动
            Row(
                Modifier
                    .fillMaxWidth()
                    .horizontalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp),
                horizontalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Blocks follow the order of `Md3Tone.TONES`, not the map's key order. Any tone
                // missing from this palette is drawn with 0L, which is transparent.
                Md3Tone.TONES.forEach { t ->
                    val argb = palette.tones[t] ?: 0L
                    ToneBlock(t, argb)
                }
            }
        }
    }
}

@Composable
private fun ToneBlock(t: Int, argb: Long) {
    val c = Color(argb)
    // Both label colors are slightly translucent black or white, chosen by the same 0.5 luminance
    // split as elsewhere on the screen.
    val onC = if (c.luminance() > 0.5f) Color(0xD9000000) else Color(0xEBFFFFFF)
    // 固定 52×64 块、按内容(色号/hex)居中
    Column(
        modifier = Modifier
            .width(52.dp)
            .height(64.dp)
            .clip(RoundedCornerShape(14.dp))
            .background(c),
        verticalArrangement = androidx.compose.foundation.layout.Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(t.toString(), color = onC, fontSize = 12.sp, fontWeight = FontWeight.Medium)
        // This label uses `Md3Tone.hex` rather than the screen's own `hexOf`, so its format
        // follows that helper.
        Text(Md3Tone.hex(argb), color = onC.copy(alpha = 0.9f), fontSize = 8.sp, fontFamily = FontFamily.Monospace)
    }
}
