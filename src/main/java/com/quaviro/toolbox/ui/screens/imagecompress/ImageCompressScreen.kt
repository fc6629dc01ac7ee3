package com.quaviro.toolbox.ui.screens.imagecompress

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.data.trNow
import com.quaviro.toolbox.ui.components.themedCardTint
import com.quaviro.toolbox.ui.screens.media.MediaPage
import com.quaviro.toolbox.ui.screens.media.MediaStatusBar
import com.quaviro.toolbox.ui.screens.media.PickImageCard
import com.quaviro.toolbox.ui.screens.media.rememberPhotoPicker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.ByteArrayOutputStream
import kotlin.math.roundToInt

private fun kb(bytes: Long): String = if (bytes >= 1024 * 1024) "%.2f MB".format(bytes / 1048576.0) else "%.1f KB".format(bytes / 1024.0)

/** 图片压缩：按质量、按尺寸或压到目标大小，保存前先显示预计大小。 */
@Composable
fun ImageCompressScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val bitmap = remember { mutableStateOf<Bitmap?>(null) }
    val name = remember { mutableStateOf("") }
    val originalBytes = remember { mutableLongStateOf(0L) }
    val estimate = remember { mutableStateOf<EncodeResult?>(null) }
    val loading = remember { mutableStateOf(false) }
    val exporting = remember { mutableStateOf(false) }
    val message = remember { mutableStateOf<String?>(null) }
    val messageError = remember { mutableStateOf(false) }
    val mode = remember { mutableStateOf(CompressMode.QUALITY) }
    val format = remember { mutableStateOf(OutputFormat.JPEG) }
    val quality = remember { mutableFloatStateOf(80f) }
    val scalePercent = remember { mutableFloatStateOf(50f) }
    val targetKb = remember { mutableStateOf("200") }
    val pick = rememberPhotoPicker { uri -> scope.launch { loadPickedImage(loading, message, context, uri, bitmap, name, originalBytes, estimate) } }

    LaunchedEffect(bitmap.value, mode.value, format.value, quality.floatValue, scalePercent.floatValue, targetKb.value, exporting.value) {
        val src = bitmap.value ?: return@LaunchedEffect
        if (exporting.value) return@LaunchedEffect
        delay(150)
        estimate.value = withContext(Dispatchers.Default) { encodeForEstimate(src, targetKb, mode, quality, scalePercent, format) }
    }

    MediaPage(tr("图片压缩"), onBack, actions = {
        if (bitmap.value != null) TextButton(onClick = pick, content = editButtonContent)
    }) {
        Spacer(Modifier.height(16.dp))
        val bmp = bitmap.value
        if (bmp == null) {
            PickImageCard(tr(if (loading.value) "读取中…" else "选择图片"), tr("压缩前先估算输出大小")) { pick() }
        } else {
            Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(26.dp), color = themedCardTint()) {
                Image(bmp.asImageBitmap(), tr("原图"), Modifier.fillMaxWidth().height(200.dp).padding(12.dp).clip(RoundedCornerShape(18.dp)), contentScale = ContentScale.Fit)
            }
            Spacer(Modifier.height(8.dp))
            Text("${name.value} · ${bmp.width} × ${bmp.height} · ${tr("原始")} ${kb(originalBytes.longValue)}", fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        Spacer(Modifier.height(12.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            for ((m, label) in listOf(CompressMode.QUALITY to "按质量", CompressMode.SCALE to "按尺寸", CompressMode.SIZE to "目标大小")) {
                FilterChip(selected = mode.value == m, onClick = { mode.value = m }, label = { Text(tr(label)) })
            }
        }
        when (mode.value) {
            CompressMode.QUALITY -> {
                Text("${tr("质量")} ${quality.floatValue.roundToInt()}", fontSize = 14.sp)
                Slider(quality.floatValue, { quality.floatValue = it }, valueRange = 5f..100f)
            }
            CompressMode.SCALE -> {
                Text("${tr("尺寸")} ${scalePercent.floatValue.roundToInt()}%", fontSize = 14.sp)
                Slider(scalePercent.floatValue, { scalePercent.floatValue = it }, valueRange = 5f..100f)
            }
            CompressMode.SIZE -> OutlinedTextField(
                value = targetKb.value,
                onValueChange = { v -> targetKb.value = v.filter(Char::isDigit).take(6) },
                label = { Text(tr("目标大小 (KB)")) },
                supportingText = { Text(tr("输出为 JPEG，自动寻找不超过目标的最高质量")) },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                modifier = Modifier.fillMaxWidth(),
            )
        }
        if (mode.value != CompressMode.SIZE) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                for (f in OutputFormat.entries) FilterChip(selected = format.value == f, onClick = { format.value = f }, label = { Text(f.label) })
            }
        }
        estimate.value?.let { est ->
            Spacer(Modifier.height(8.dp))
            Text("${tr("预计大小")} ${kb(est.bytes.size.toLong())} · ${tr("质量")} ${est.quality}", fontSize = 15.sp, color = MaterialTheme.colorScheme.primary)
        }
        message.value?.let {
            Spacer(Modifier.height(12.dp))
            MediaStatusBar(it, isError = messageError.value)
        }
        Spacer(Modifier.height(16.dp))
        Button(
            onClick = exportClickHandler(context, scope, bitmap, estimate, exporting, messageError, message, mode, format),
            enabled = bitmap.value != null && !exporting.value,
            modifier = Modifier.fillMaxWidth().height(48.dp),
        ) { Text(if (exporting.value) tr("保存中…") else tr("压缩并保存")) }
        Spacer(Modifier.height(28.dp))
    }
}

private fun bytesOf(bitmap: Bitmap, format: Bitmap.CompressFormat, quality: Int): ByteArray =
    ByteArrayOutputStream().also { bitmap.compress(format, quality, it) }.toByteArray()

/**
 * QUALITY encodes at [quality]; SCALE resizes to [scalePercent] and encodes at 90 (the quality
 * saveCompressed writes it with); SIZE searches the highest JPEG quality, 5–100, whose output fits
 * [targetBytes], and takes 5 when none does.
 */
internal fun encode(
    source: Bitmap, mode: CompressMode, quality: Int, scalePercent: Int, targetBytes: Long, format: OutputFormat,
): EncodeResult = when (mode) {
    CompressMode.QUALITY -> EncodeResult(bytesOf(source, format.format, quality), quality, null)
    CompressMode.SCALE -> {
        val p = scalePercent.coerceIn(1, 100) / 100f
        val scaled = Bitmap.createScaledBitmap(source, (source.width * p).roundToInt().coerceAtLeast(1), (source.height * p).roundToInt().coerceAtLeast(1), true)
        EncodeResult(bytesOf(scaled, format.format, 90), 90, scaled)
    }
    CompressMode.SIZE -> {
        var lo = 5
        var hi = 100
        var best = EncodeResult(bytesOf(source, Bitmap.CompressFormat.JPEG, 5), 5, null)
        while (lo <= hi) {
            val q = (lo + hi) / 2
            val bytes = bytesOf(source, Bitmap.CompressFormat.JPEG, q)
            if (bytes.size <= targetBytes) { best = EncodeResult(bytes, q, null); lo = q + 1 } else hi = q - 1
        }
        best
    }
}

/** Saves the estimated result; the message tells where, or that it failed. */
internal fun export(
    context: Context, scope: CoroutineScope, bitmap: MutableState<Bitmap?>, estimate: MutableState<EncodeResult?>,
    exporting: MutableState<Boolean>, messageError: MutableState<Boolean>, message: MutableState<String?>,
    mode: MutableState<CompressMode>, format: MutableState<OutputFormat>,
) {
    val bmp = bitmap.value ?: return
    val result = estimate.value
    if (result == null) {
        messageError.value = true
        message.value = trNow("正在估算大小，请稍候")
        return
    }
    exporting.value = true
    message.value = null
    scope.launch {
        val ok = withContext(Dispatchers.IO) { saveCompressed(result, context, bmp, mode, format) }
        // The scaled bitmap was recycled by the save; the estimate is rebuilt when exporting ends.
        estimate.value = null
        exporting.value = false
        messageError.value = !ok
        message.value = if (ok) trNow("已保存到会点工具箱/") + trNow("图片压缩") + " · " + kb(result.bytes.size.toLong()) else trNow("保存失败")
    }
}
