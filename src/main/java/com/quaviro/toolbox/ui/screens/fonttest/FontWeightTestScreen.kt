/*
 * Renders a live preview of sample text at a chosen weight, size and italic setting, in either a
 * system family picked by chip or a font file the user imports, followed by a specimen of every
 * weight. FontWeightTestScreen keeps all state in remembered values: weight, size, style index,
 * italic flag, the cached font file and its name. The sliders, chips, switch and buttons write
 * these values, and recomposition redraws both the preview and the specimen. An import goes
 * through the system document picker and checks the file name's extension. It copies the data into
 * the cache on the IO dispatcher and checks that a Typeface can be built from it, then swaps it in
 * and deletes the previous copy. While a custom family exists it replaces the system family and
 * hides the style chips; private helpers draw the labels, sliders, buttons and chips, and
 * constants at the end set the ranges.
 */
package com.quaviro.toolbox.ui.screens.fonttest

import android.graphics.Typeface
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.media.ImageIo
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.ui.components.ThinDivider
import com.quaviro.toolbox.ui.components.themedCardTint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * 字重测试：
 * 字重滑块(100-900)、字号滑块(12-40sp)、样式（无衬线/衬线/等宽）对应 [FontFamily]、
 * 导入自定义字体（TTF/OTF）、字重样张（当前字体每个字重一行）。
 */
@Composable
fun FontWeightTestScreen(onBack: () -> Unit) {
    // System back goes to the same onBack as the arrow button, so both leave the screen the same
    // way.
    BackHandler(onBack = { onBack() })
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // 400 matches FontWeight.Normal, and the slider's steps keep later values on whole hundreds.
    var weight by remember { mutableIntStateOf(400) }
    var sizeSp by remember { mutableIntStateOf(16) }
    // Selects systemFamily below: 0 is sans-serif, 1 serif and 2 monospace, and any other value
    // falls back to sans-serif, matching the order of STYLE_LABELS.
    var styleIdx by remember { mutableIntStateOf(0) }
    var italic by remember { mutableStateOf(false) }
    // Non-null means custom-font mode; the file is this screen's own cache copy, so it is deleted
    // whenever it is replaced or reset.
    var fontFile by remember { mutableStateOf<java.io.File?>(null) }
    // The picked document's name, extension included, shown as the current font and in the
    // specimen title.
    var customFontName by remember { mutableStateOf<String?>(null) }

    // Deletes the cache copy before clearing state so copies do not pile up; a null fontFile
    // changes the remember key, so customFamily becomes null and the system family returns.
    fun resetFont() {
        fontFile?.delete()
        fontFile = null
        customFontName = null
    }

    // Resolved here during composition and captured by the picker callback and coroutine below.
    val sPickFont = tr("请选择 TTF / OTF 字体文件")
    val sImported = tr("已导入")
    val sParseFail = tr("无法解析该字体文件")
    val sBackToSystem = tr("已切回系统字体")

    // OpenDocument hands back a null uri when the user cancels, and the callback then does
    // nothing.
    val importLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.OpenDocument(),
    ) { uri ->
        uri ?: return@rememberLauncherForActivityResult
        // The extension comes from the provider's display name, else the URI's last path segment,
        // not from the file contents. A name with no dot gives an empty extension, and that is
        // rejected below.
        val segment = ImageIo.displayName(context, uri).substringAfterLast('/')
        // For example "MyFont.TTF" gives "ttf" because of lowercase(), while "MyFont" gives "" and
        // fails the check below.
        val ext = segment.substringAfterLast('.', "").lowercase()
        // Collection extensions are accepted too; on a miss the user is told which files to pick
        // and nothing is copied.
        if (ext !in setOf("ttf", "otf", "ttc", "otc")) {
            Toast.makeText(context, sPickFont, Toast.LENGTH_SHORT).show()
            return@rememberLauncherForActivityResult
        }
        // 复制所选字体到 cache，供 Font() 读取；文件名每次不同，以便 remember(fontFile) 重建字体
        scope.launch {
            // Any exception from opening, copying or building the typeface is caught by
            // runCatching and becomes null, so a bad file shows the parse-failure message rather
            // than crashing.
            val imported = withContext(Dispatchers.IO) {
                runCatching {
                    // mkdirs() is only needed the first time; its result is not checked because
                    // the directory may already exist.
                    val dir = File(context.cacheDir, "fonttest").apply { mkdirs() }
                    // The timestamp gives every import a new File, so remember(fontFile) sees a
                    // new key and rebuilds the family even when the same font is imported again.
                    val dest = File(dir, "imported_${System.currentTimeMillis()}.$ext")
                    // If the resolver returns no stream, nothing is written, the file has length
                    // zero and the takeIf below yields null.
                    context.contentResolver.openInputStream(uri)?.use { input ->
                        dest.outputStream().use { output -> input.copyTo(output) }
                    }
                    // An empty copy counts as a failure, and so does data that no typeface can be
                    // built from, which Font() would fail to load while composing.
                    dest.takeIf { it.length() > 0L && Typeface.Builder(it).build() != null }
                }.getOrNull()
            }
            // On failure the current font and its cache copy stay in use unchanged.
            if (imported == null) {
                Toast.makeText(context, sParseFail, Toast.LENGTH_SHORT).show()
                return@launch
            }
            // The old copy is deleted only after the new one has passed the checks, so a failed
            // import never leaves the screen without its current font.
            fontFile?.delete()
            fontFile = imported
            customFontName = segment
            Toast.makeText(context, sImported, Toast.LENGTH_SHORT).show()
        }
    }

    // Computed on every composition, but used only while no custom family exists.
    val systemFamily = when (styleIdx) {
        1 -> FontFamily.Serif
        2 -> FontFamily.Monospace
        else -> FontFamily.SansSerif
    }
    // Built once per imported file. Every one of the eighteen entries reads the same file, and
    // each weight in WEIGHTS appears in both styles, so any weight the slider can reach has an
    // exact entry.
    val customFamily = remember(fontFile) {
        fontFile?.let { file ->
            FontFamily(
                *WEIGHTS.flatMap { w ->
                    listOf(
                        Font(file, weight = FontWeight(w), style = FontStyle.Normal),
                        Font(file, weight = FontWeight(w), style = FontStyle.Italic),
                    )
                }.toTypedArray(),
            )
        }
    }
    // The custom family takes precedence, so styleIdx has no effect until the font is reset.
    val family = customFamily ?: systemFamily
    // FontWeight accepts 1 to 1000; the slider limits it to 100 to 900.
    val currentWeight = FontWeight(weight)
    val currentStyle = if (italic) FontStyle.Italic else FontStyle.Normal

    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.surface,
        contentColor = MaterialTheme.colorScheme.onSurface,
    ) {
        // The inset padding is applied before verticalScroll, so the content scrolls inside the
        // status and navigation bar insets rather than under them.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .navigationBarsPadding()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp),
        ) {
            Spacer(modifier = Modifier.height(8.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Circular back button that calls onBack directly, the same as the system back
                // gesture.
                Surface(
                    onClick = onBack,
                    modifier = Modifier.size(38.dp),
                    shape = CircleShape,
                    color = MaterialTheme.colorScheme.surface,
                    contentColor = MaterialTheme.colorScheme.onSurface,
                ) {
                    Box(contentAlignment = Alignment.Center) {
                        Icon(
                            Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = null,
                            modifier = Modifier.size(20.dp),
                        )
                    }
                }
                Spacer(modifier = Modifier.width(12.dp))
                Column {
                    Text(
                        tr("字重测试"),
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleLarge,
                    )
                    Text(
                        tr("字体字重测试工具"),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 12.sp,
                    )
                }
            }

            Spacer(modifier = Modifier.height(14.dp))

            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                color = themedCardTint(),
            ) {
                Text(
                    text = tr("实时字重 / 字号预览"),
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                    fontSize = 13.sp,
                )
            }

            Spacer(modifier = Modifier.height(12.dp))

            // 预览 + 控件
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                color = themedCardTint(),
            ) {
                Column(modifier = Modifier.padding(16.dp)) {
                    // The first line shows the current weight number, followed by Chinese, Korean,
                    // Japanese, Latin letters, digits and symbols, so one glance shows how the
                    // font covers several scripts.
                    val previewText = buildString {
                        append(weight); append("-\n")
                        append("不以物喜，不以己悲。\n"); append("——范仲淹《岳阳楼记》\n\n")
                        append("별빛이 흐르는 밤에\n")                      // 한국어
                        append("月夜に星の光が流れる\n\n")                // 日本語
                        append("ABCDEFGHIJKLMNOPQRSTUVWXYZ\n")
                        append("abcdefghijklmnopqrstuvwxyz\n")
                        // Here '$' is followed by '%', not by an identifier, so Kotlin keeps it as
                        // a literal character instead of treating it as a template.
                        append("0123456789 !@#$%^&*()")
                    }
                    // The line height follows the size, for example 16sp gives 25.6sp, so the
                    // spacing stays in proportion as the size slider moves.
                    Text(
                        text = previewText,
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = sizeSp.sp,
                        fontStyle = currentStyle,
                        fontWeight = currentWeight,
                        fontFamily = family,
                        lineHeight = (sizeSp * 1.6f).sp,
                    )

                    ThinDivider(Modifier.padding(vertical = 14.dp))

                    SectionLabel(tr("字重"))
                    Spacer(modifier = Modifier.height(2.dp))
                    // Seven steps over 100 to 900 give nine positions (100, 200 … 900), so toInt()
                    // always gives an exact hundred that is present in WEIGHTS.
                    SliderRow(
                        value = weight.toFloat(),
                        valueText = weight.toString(),
                        min = WEIGHT_MIN,
                        max = WEIGHT_MAX,
                        steps = 7,
                        onChange = { weight = it.toInt() },
                    )
                    Spacer(modifier = Modifier.height(10.dp))
                    SectionLabel(tr("字号"))
                    Spacer(modifier = Modifier.height(2.dp))
                    // With no steps the slider is continuous; toInt() truncates, for example 23.7
                    // gives 23, so sizes are whole sp from 12 to 40.
                    SliderRow(
                        value = sizeSp.toFloat(),
                        valueText = "${sizeSp}sp",
                        min = SIZE_MIN,
                        max = SIZE_MAX,
                        steps = 0,
                        onChange = { sizeSp = it.toInt() },
                    )

                    ThinDivider(Modifier.padding(vertical = 14.dp))

                    SectionLabel(tr("字体文件"))
                    Spacer(modifier = Modifier.height(6.dp))
                    // Shows the imported name, or the system-font label when there is none.
                    Text(
                        text = "${tr("当前")}：${customFontName ?: tr("系统字体")}",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 13.sp,
                    )
                    Spacer(modifier = Modifier.height(10.dp))
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        // application/octet-stream widens the picker to files without a font type,
                        // so the extension check in the callback does the real filtering.
                        ActionButton(
                            label = tr("导入字体"),
                            primary = true,
                            onClick = {
                                importLauncher.launch(
                                    arrayOf(
                                        "font/ttf",
                                        "font/otf",
                                        "application/x-font-ttf",
                                        "application/octet-stream",
                                    ),
                                )
                            },
                        )
                        // Offered only while a custom font is active, since it resets to the
                        // system family.
                        if (fontFile != null) {
                            ActionButton(
                                label = tr("恢复系统字体"),
                                primary = false,
                                onClick = {
                                    resetFont()
                                    Toast.makeText(context, sBackToSystem, Toast.LENGTH_SHORT).show()
                                },
                            )
                        }
                    }

                    // Hidden in custom mode because the custom family ignores styleIdx; styleIdx
                    // is kept, so a reset returns to the last chip chosen.
                    if (fontFile == null) {
                        Spacer(modifier = Modifier.height(14.dp))
                        SectionLabel(tr("样式"))
                        Spacer(modifier = Modifier.height(8.dp))
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.Top,
                        ) {
                            STYLE_LABELS.forEachIndexed { i, label ->
                                StyleChip(
                                    label = tr(label),
                                    selected = styleIdx == i,
                                    onClick = { styleIdx = i },
                                )
                            }
                        }
                    }

                    Spacer(modifier = Modifier.height(12.dp))
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(tr("是否斜体"), fontSize = 13.sp, fontWeight = FontWeight.Medium)
                        Spacer(Modifier.weight(1f))
                        // Italic applies to the preview in both modes, since the custom family has
                        // italic entries for every weight.
                        Switch(checked = italic, onCheckedChange = { italic = it })
                    }
                }
            }

            Spacer(modifier = Modifier.height(12.dp))

            // 字重样张：当前字体各字重一行
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                color = themedCardTint(),
            ) {
                Column(modifier = Modifier.padding(16.dp)) {
                    val title = if (customFontName != null) {
                        "${tr("字重样张")} · $customFontName"
                    } else {
                        tr("字重样张")
                    }
                    Text(title, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                    Spacer(modifier = Modifier.height(8.dp))
                    // 已导入自定义字体 → 展示该字体的「标准 + 倾斜」各字重；
                    // 未导入 → 展示无衬线 / 衬线 / 等宽 三种样式（各含倾斜）× 各字重。
                    val specs = if (customFamily != null) {
                        listOf(
                            "标准" to (customFamily to FontStyle.Normal),
                            "倾斜" to (customFamily to FontStyle.Italic),
                        )
                    } else {
                        listOf(
                            "无衬线" to (FontFamily.SansSerif to FontStyle.Normal),
                            "无衬线 倾斜" to (FontFamily.SansSerif to FontStyle.Italic),
                            "衬线" to (FontFamily.Serif to FontStyle.Normal),
                            "衬线 倾斜" to (FontFamily.Serif to FontStyle.Italic),
                            "等宽" to (FontFamily.Monospace to FontStyle.Normal),
                            "等宽 倾斜" to (FontFamily.Monospace to FontStyle.Italic),
                        )
                    }
                    // The divider is drawn only between groups (gi > 0); each group lists all nine
                    // weights, which gives 18 rows for a custom font and 54 for the system
                    // families.
                    specs.forEachIndexed { gi, (groupTitle, spec) ->
                        if (gi > 0) { Spacer(modifier = Modifier.height(14.dp)); ThinDivider(); Spacer(modifier = Modifier.height(14.dp)) }
                        // Group titles are Chinese source strings passed to tr() as translation
                        // keys, the same as STYLE_LABELS.
                        Text(tr(groupTitle), color = MaterialTheme.colorScheme.primary, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                        Spacer(modifier = Modifier.height(6.dp))
                        WEIGHTS.forEach { w ->
                            Text(
                                text = "$w - 伤仲永 スパイダーマン 스파이더맨 ABC abc 123",
                                color = MaterialTheme.colorScheme.onSurface,
                                fontSize = 14.sp,
                                fontStyle = spec.second,
                                fontWeight = FontWeight(w),
                                fontFamily = spec.first,
                                lineHeight = 22.sp,
                            )
                        }
                    }
                }
            }

            Spacer(modifier = Modifier.height(28.dp))
        }
    }
}

@Composable
private fun SectionLabel(text: String) {
    Text(text, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
}

/** 带最小值 / 当前值 / 最大值标注的滑块 */
@Composable
private fun SliderRow(
    value: Float,
    valueText: String,
    min: Float,
    max: Float,
    steps: Int,
    onChange: (Float) -> Unit,
) {
    // Min and max labels are truncated to whole numbers, for example 100f prints "100", while the
    // centre text is whatever the caller formats.
    Column {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("${min.toInt()}", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp)
            Spacer(Modifier.weight(1f))
            Text(valueText, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.weight(1f))
            Text("${max.toInt()}", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp)
        }
        // steps counts the stops between the two ends, and onChange fires on every drag movement,
        // so the preview updates while the user drags.
        Slider(
            value = value,
            onValueChange = onChange,
            modifier = Modifier.fillMaxWidth(),
            valueRange = min..max,
            steps = steps,
        )
    }
}

@Composable
private fun ActionButton(label: String, primary: Boolean, onClick: () -> Unit) {
    // A primary button uses the primary colours and a secondary one uses the surface colours,
    // which marks the import action as the main one.
    Surface(
        onClick = onClick,
        shape = RoundedCornerShape(12.dp),
        color = if (primary) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surface,
    ) {
        Text(
            text = label,
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 9.dp),
            color = if (primary) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurface,
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium,
        )
    }
}

@Composable
private fun StyleChip(label: String, selected: Boolean, onClick: () -> Unit) {
    // RoundedCornerShape(50) is 50 percent of the height, which makes a pill; the selected chip
    // also switches to the primary colours and a heavier weight.
    Surface(
        onClick = onClick,
        shape = RoundedCornerShape(50),
        color = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surface,
    ) {
        Text(
            text = label,
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 7.dp),
            color = if (selected) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurface,
            fontSize = 12.sp,
            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
        )
    }
}

/**
 * 100 to 900 in hundreds. The custom family entries and the specimen rows both use this list, so
 * it has to contain every weight the slider can produce.
 */
private val WEIGHTS = (1..9).map { it * 100 }
/**
 * The order must match the styleIdx mapping in systemFamily, because a chip's index is stored as
 * styleIdx.
 */
private val STYLE_LABELS = listOf("无衬线", "衬线", "等宽")
/**
 * Together with steps = 7 these bounds make each stop exactly 100; changing either end needs a
 * matching change to steps.
 */
private const val WEIGHT_MIN = 100f
private const val WEIGHT_MAX = 900f
/**
 * Bounds of the continuous size slider, in sp; they are also printed as the slider's end labels.
 */
private const val SIZE_MIN = 12f
private const val SIZE_MAX = 40f
