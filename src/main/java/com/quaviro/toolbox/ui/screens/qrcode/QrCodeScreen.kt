/*
 * Offers two tabs: one turns typed text into a QR bitmap that can be saved, the other reads a QR
 * code from a picked image. Screen state lives in separate MutableState holders. These are passed
 * to the top-level functions and task objects, which update them from coroutines in the screen's
 * scope. generate runs its encoding task on the Default dispatcher, and saveQr runs its save task
 * on IO. The generating and saving flags disable their buttons while that work is running.
 */
package com.quaviro.toolbox.ui.screens.qrcode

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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.EncodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.google.zxing.qrcode.QRCodeWriter
import com.quaviro.toolbox.data.media.ImageIo
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.data.trNow
import com.quaviro.toolbox.ui.components.themedCardTint
import com.quaviro.toolbox.ui.screens.media.MediaPage
import com.quaviro.toolbox.ui.screens.media.MediaStatusBar
import com.quaviro.toolbox.ui.screens.media.rememberPhotoPicker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** 二维码工具：由文本生成二维码并保存；从图片中识别二维码。 */
@Composable
fun QrCodeScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The tab choice and the typed text survive configuration changes through rememberSaveable.
    // The bitmaps, messages and flags use plain remember and are lost then.
    val decodeTab = rememberSaveable { mutableStateOf(false) }
    val text = rememberSaveable { mutableStateOf("") }
    val generating = remember { mutableStateOf(false) }
    val saving = remember { mutableStateOf(false) }
    val genMessage = remember { mutableStateOf("") }
    val genError = remember { mutableStateOf(false) }
    val qrBitmap = remember { mutableStateOf<Bitmap?>(null) }
    val decoding = remember { mutableStateOf(false) }
    val decodeResult = remember { mutableStateOf<String?>(null) }
    val decodeFailed = remember { mutableStateOf(false) }
    val pickedBitmap = remember { mutableStateOf<Bitmap?>(null) }
    // Each picked uri launches a task in the screen's scope. The task receives the decode-side
    // holders, including pickedBitmap.
    val pick = rememberPhotoPicker { uri -> scope.launch(block = PickImageTask(decoding, decodeResult, decodeFailed, context, uri, pickedBitmap)) }

    MediaPage(tr("二维码工具"), onBack) {
        Row(Modifier.padding(vertical = 10.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            FilterChip(selected = !decodeTab.value, onClick = { decodeTab.value = false }, label = { Text(tr("生成")) })
            FilterChip(selected = decodeTab.value, onClick = { decodeTab.value = true }, label = { Text(tr("识别")) })
        }
        if (!decodeTab.value) {
            OutlinedTextField(
                value = text.value,
                onValueChange = { text.value = it },
                label = { Text(tr("文本或链接")) },
                modifier = Modifier.fillMaxWidth(),
                minLines = 3,
            )
            Spacer(Modifier.height(12.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // Disabled while a generation is running, so taps cannot start overlapping
                // encodes.
                Button(onClick = GenerateClickAction(scope, text, generating, genMessage, qrBitmap, genError), enabled = !generating.value, modifier = Modifier.weight(1f).height(48.dp)) { Text(tr("生成")) }
                // Save stays disabled until a code exists and while a save is in progress.
                OutlinedButton(onClick = SaveClickAction(context, scope, qrBitmap, saving, genError, genMessage), enabled = qrBitmap.value != null && !saving.value, modifier = Modifier.weight(1f).height(48.dp)) { Text(tr("保存")) }
            }
            qrBitmap.value?.let { QrPreview(it, tr("二维码")) }
            if (genMessage.value.isNotEmpty()) {
                Spacer(Modifier.height(12.dp))
                MediaStatusBar(genMessage.value, isError = genError.value)
            }
        } else {
            Button(onClick = pick, enabled = !decoding.value, modifier = Modifier.fillMaxWidth().height(48.dp)) { Text(tr(if (decoding.value) "识别中…" else "选择图片识别")) }
            pickedBitmap.value?.let { QrPreview(it, tr("所选图片")) }
            decodeResult.value?.let { raw ->
                Spacer(Modifier.height(12.dp))
                // Tapping the result card copies the raw decoded text.
                Surface(onClick = { ImageIo.copyText(context, raw) }, shape = RoundedCornerShape(16.dp), color = themedCardTint(), modifier = Modifier.fillMaxWidth()) {
                    Column(Modifier.padding(14.dp)) {
                        Text(tr("识别结果（点击复制）"), fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                        Text(raw, fontSize = 15.sp)
                    }
                }
            }
            if (decodeFailed.value) {
                Spacer(Modifier.height(12.dp))
                MediaStatusBar(tr("未识别到二维码"), isError = true)
            }
        }
        Spacer(Modifier.height(28.dp))
    }
}

@Composable
private fun QrPreview(bitmap: Bitmap, description: String) {
    Spacer(Modifier.height(14.dp))
    Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(26.dp), color = themedCardTint()) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // FilterQuality.None scales without smoothing, which keeps the module edges sharp when
            // the bitmap is drawn at 240 dp.
            Image(bitmap.asImageBitmap(), description, Modifier.padding(16.dp).size(240.dp), filterQuality = FilterQuality.None)
        }
    }
}

/** Encodes [text] as a QR code, black modules on white, 512 px square with a one-module margin. */
internal fun generateQr(text: String, size: Int = 512): Bitmap {
    // MARGIN is the quiet zone measured in modules. UTF-8 lets text beyond ASCII be encoded.
    val hints = mapOf(EncodeHintType.CHARACTER_SET to "UTF-8", EncodeHintType.MARGIN to 1)
    // The writer scales the code to fill size×size, so the matrix lines up with the pixel array
    // below. It throws when the text cannot be encoded.
    val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints)
    // Pixels are row-major, with x = i % size and y = i / size; for size 512, i = 1030 maps to x
    // 6, y 2. Set modules become opaque black and the rest opaque white.
    val pixels = IntArray(size * size) { i -> if (matrix[i % size, i / size]) 0xFF000000.toInt() else 0xFFFFFFFF.toInt() }
    return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
}

/** The text of the QR code in [bitmap], or null when none is found. */
internal fun decodeQr(bitmap: Bitmap): String? = runCatching {
    val w = bitmap.width
    val h = bitmap.height
    // getPixels with stride w copies the whole bitmap row by row into ARGB ints for the luminance
    // source.
    val pixels = IntArray(w * h).also { bitmap.getPixels(it, 0, w, 0, 0, w, h) }
    val binary = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(w, h, pixels)))
    // TRY_HARDER makes the search more thorough at the cost of speed. Any exception, including
    // finding no code, becomes null through runCatching.
    QRCodeReader().decode(binary, mapOf(DecodeHintType.TRY_HARDER to true, DecodeHintType.CHARACTER_SET to "UTF-8")).text
}.getOrNull()

/** Empty text is refused with its message; otherwise the code is drawn off the main thread. */
internal fun generate(
    scope: CoroutineScope, text: MutableState<String>, generating: MutableState<Boolean>,
    genMessage: MutableState<String>, qrBitmap: MutableState<Bitmap?>, genError: MutableState<Boolean>,
) {
    // Blank text, including text that is only whitespace, sets the error message and leaves any
    // earlier bitmap on screen.
    if (text.value.isBlank()) {
        genError.value = true
        genMessage.value = trNow("请输入要生成的内容")
        return
    }
    // Set before launching so the button is disabled at once. It is cleared after the task whether
    // the task succeeds or fails.
    generating.value = true
    scope.launch {
        // Any exception from the task becomes null. A null result keeps the previous bitmap and
        // shows the too-long message.
        val bmp = runCatching { withContext(Dispatchers.Default, GenerateBitmapTask(text)) }.getOrNull()
        generating.value = false
        genError.value = bmp == null
        if (bmp != null) qrBitmap.value = bmp
        genMessage.value = if (bmp != null) trNow("已生成") else trNow("内容过长，无法生成二维码")
    }
}

/** Saves the generated code to the tool's picture folder. */
internal fun saveQr(
    context: Context, scope: CoroutineScope, qrBitmap: MutableState<Bitmap?>, saving: MutableState<Boolean>,
    genError: MutableState<Boolean>, genMessage: MutableState<String>,
) {
    // With nothing generated yet, the call returns at once without a message.
    val bmp = qrBitmap.value ?: return
    saving.value = true
    scope.launch {
        // A save that throws or returns null shows the failure message. A success shows a message
        // built from two translated parts.
        val uri = runCatching { withContext(Dispatchers.IO, SaveQrUriTask(context, bmp)) }.getOrNull()
        saving.value = false
        genError.value = uri == null
        genMessage.value = if (uri != null) trNow("已保存到会点工具箱/") + trNow("二维码工具") else trNow("保存失败")
    }
}
