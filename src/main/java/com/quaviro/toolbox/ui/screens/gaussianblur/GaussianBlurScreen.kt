/*
 * Blurs a picked photo with a live preview, and saves a blurred copy of the source bitmap.
 * pickImageTask fills two bitmaps: source, which is kept for export, and previewSource, which the
 * preview blur works on. A single strength slider, from 0 to 100, drives both. A LaunchedEffect
 * blurs the preview again on Dispatchers.Default whenever the preview bitmap or the strength
 * changes. export runs exportUriTask on the same dispatcher and reports the outcome through the
 * shared message and messageError states.
 */
package com.quaviro.toolbox.ui.screens.gaussianblur

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.trNow
import com.quaviro.toolbox.data.media.StackBlur
import com.quaviro.toolbox.data.tr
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
import kotlin.math.roundToInt

/** 高斯模糊：选图，调强度实时预览，按原尺寸导出 PNG。 */
@Composable
fun GaussianBlurScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // source is what export blurs and saves. previewSource is the bitmap the preview blur starts
    // from, and preview holds the latest blurred result.
    val source = remember { mutableStateOf<Bitmap?>(null) }
    val previewSource = remember { mutableStateOf<Bitmap?>(null) }
    val preview = remember { mutableStateOf<Bitmap?>(null) }
    val name = remember { mutableStateOf<String?>(null) }
    val loading = remember { mutableStateOf(false) }
    val exporting = remember { mutableStateOf(false) }
    val message = remember { mutableStateOf<String?>(null) }
    val messageError = remember { mutableStateOf(false) }
    // The slider starts at 30 on each visit and is not stored anywhere.
    val strength = remember { mutableFloatStateOf(30f) }
    val pick = rememberPhotoPicker { uri ->
        scope.launch {
            pickImageTask(loading, message, context, uri, source, previewSource, name, preview)
            // A null source after the load is treated as an unreadable image and shown as an error
            // message.
            if (source.value == null) { messageError.value = true; message.value = trNow("无法读取该图片") }
        }
    }
    // The key changes whenever the image or the strength changes. Each change cancels the running
    // effect and starts a new one.
    LaunchedEffect(previewSource.value, strength.floatValue) {
        val base = previewSource.value ?: return@LaunchedEffect
        // A slider drag fires many changes; each one cancels the effect during this 60 ms wait, so
        // only a value held for 60 ms gets blurred.
        delay(60)
        // The blur runs off the main thread, and the result is assigned only if the effect was not
        // cancelled in the meantime.
        preview.value = withContext(Dispatchers.Default) { blurTask(base, strength) }
    }

    MediaPage(tr("高斯模糊"), onBack, actions = {
        if (source.value != null) TextButton(onClick = pick, content = ComposableSingletonsGaussianBlurScreen.editButtonContent)
    }) {
        Spacer(Modifier.height(16.dp))
        // Until the first blur finishes, the unblurred preview bitmap is shown so the card does
        // not stay empty.
        val shown = preview.value ?: previewSource.value
        if (shown == null) {
            if (loading.value) {
                Box(Modifier.fillMaxWidth().height(240.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator(Modifier.size(30.dp)) }
            } else {
                PickImageCard(tr("选择图片"), tr("拖动滑块调节模糊强度")) { pick() }
            }
        } else {
            Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(26.dp), color = themedCardTint()) {
                Image(shown.asImageBitmap(), tr("模糊预览"), Modifier.fillMaxWidth().height(280.dp).padding(12.dp).clip(RoundedCornerShape(18.dp)), contentScale = ContentScale.Fit)
            }
            Spacer(Modifier.height(8.dp))
            Text(name.value.orEmpty(), fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        Spacer(Modifier.height(16.dp))
        // Strength is rounded before the radius is looked up, so 30.4 and 29.6 both give the
        // radius for 30.
        val radius = StackBlur.radiusOf(strength.floatValue.roundToInt())
        Text("${tr("模糊强度")} ${strength.floatValue.roundToInt()} · ${tr("半径")} $radius px", fontSize = 14.sp)
        Slider(value = strength.floatValue, onValueChange = { strength.floatValue = it }, valueRange = 0f..100f)
        message.value?.let {
            Spacer(Modifier.height(8.dp))
            MediaStatusBar(it, isError = messageError.value)
        }
        Spacer(Modifier.height(16.dp))
        // The button is disabled with no image or while saving, and export repeats both checks
        // itself.
        Button(
            onClick = ExportAction(context, scope, source, exporting, messageError, message, strength),
            enabled = source.value != null && !exporting.value,
            modifier = Modifier.fillMaxWidth().height(48.dp),
        ) { Text(if (exporting.value) tr("导出中…") else tr("导出")) }
        Spacer(Modifier.height(28.dp))
    }
}

/** Blurs the full-size source at the chosen strength and saves it; the outcome is the message. */
internal fun export(
    context: Context, scope: CoroutineScope, source: MutableState<Bitmap?>, exporting: MutableState<Boolean>,
    messageError: MutableState<Boolean>, message: MutableState<String?>, strength: MutableFloatState,
) {
    val src = source.value ?: return
    // A second tap during a save returns here, so one export runs at a time.
    if (exporting.value) return
    exporting.value = true
    // Clearing the message hides the status of the previous save while this one runs.
    message.value = null
    scope.launch {
        val uri = withContext(Dispatchers.Default) { exportUriTask(src, context, strength) }
        exporting.value = false
        // A null uri from exportUriTask counts as failure; any uri counts as saved.
        messageError.value = uri == null
        message.value = if (uri != null) trNow("已保存到会点工具箱/") + trNow("高斯模糊") else trNow("保存失败")
    }
}
