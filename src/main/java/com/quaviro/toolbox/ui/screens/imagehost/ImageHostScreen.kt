package com.quaviro.toolbox.ui.screens.imagehost

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.imagehost.ImageHostApi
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
import com.quaviro.toolbox.ui.screens.imagehost.ComposableSingletonsImageHostScreen as Parts

/** 图床：选图，选 CDN 线路与链接格式，上传并复制外链。 */
@Composable
fun ImageHostScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val uri = remember { mutableStateOf<Uri?>(null) }
    val preview = remember { mutableStateOf<Bitmap?>(null) }
    val result = remember { mutableStateOf("") }
    val error = remember { mutableStateOf("") }
    val uploading = remember { mutableStateOf(false) }
    val cdnIndex = remember { mutableIntStateOf(0) }
    val formatIndex = remember { mutableIntStateOf(0) }
    val pick = rememberPhotoPicker { picked -> scope.launch { handlePickedImage(picked, result, context, uri, preview, error) } }

    MediaPage(tr("图床"), onBack) {
        Spacer(Modifier.height(12.dp))
        Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(22.dp), color = themedCardTint(), content = Parts.aboutCardContent)
        preview.value?.let {
            Spacer(Modifier.height(12.dp))
            Image(it.asImageBitmap(), tr("所选图片"), Modifier.fillMaxWidth().height(200.dp).clip(RoundedCornerShape(18.dp)), contentScale = ContentScale.Fit)
        }
        Spacer(Modifier.height(12.dp))
        Text(tr("CDN 线路"), fontSize = 13.sp)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            ImageHostApi.cdns.forEachIndexed { i, o -> FilterChip(selected = cdnIndex.intValue == i, onClick = { cdnIndex.intValue = i }, label = { Text(tr(o.label)) }) }
        }
        Text(tr("链接格式"), fontSize = 13.sp)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            ImageHostApi.formats.forEachIndexed { i, o -> FilterChip(selected = formatIndex.intValue == i, onClick = { formatIndex.intValue = i }, label = { Text(o.label) }) }
        }
        Spacer(Modifier.height(12.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            OutlinedButton(onClick = pick, modifier = Modifier.weight(1f).height(48.dp), content = Parts.pickImageButtonContent)
            Button(
                onClick = UploadAction(scope, uri, uploading, result, error, context, cdnIndex, formatIndex),
                enabled = !uploading.value,
                modifier = Modifier.weight(1f).height(48.dp),
                content = if (uploading.value) ({ Text(tr("上传中…")) }) else Parts.uploadButtonContent,
            )
        }
        if (error.value.isNotEmpty()) {
            Spacer(Modifier.height(12.dp))
            MediaStatusBar(error.value, isError = true)
        }
        if (result.value.isNotEmpty()) {
            Spacer(Modifier.height(12.dp))
            Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp), color = MaterialTheme.colorScheme.surfaceContainerLow) {
                Column(Modifier.padding(14.dp)) {
                    Text(tr("上传成功"), fontSize = 12.sp, color = MaterialTheme.colorScheme.primary)
                    Text(result.value, fontSize = 14.sp)
                    Spacer(Modifier.height(8.dp))
                    FilledTonalButton(onClick = { ImageIo.copyText(context, result.value) }, content = Parts.copyLinkButtonContent)
                }
            }
        }
        Spacer(Modifier.height(28.dp))
    }
}

/** Uploads the picked image off the main thread; the link, or the host's message, is shown. */
internal fun upload(
    scope: CoroutineScope, uri: MutableState<Uri?>, uploading: MutableState<Boolean>, result: MutableState<String>,
    error: MutableState<String>, context: Context, cdnIndex: MutableIntState, formatIndex: MutableIntState,
) {
    val current = uri.value
    if (current == null) {
        error.value = trNow("请先选择图片")
        return
    }
    uploading.value = true
    error.value = ""
    result.value = ""
    scope.launch {
        val outcome = withContext(Dispatchers.IO) { uploadOutcome(context, current, cdnIndex, formatIndex) }
        uploading.value = false
        when (outcome) {
            is ImageHostApi.Result.Success -> result.value = outcome.link
            is ImageHostApi.Result.Failure -> error.value = outcome.message
        }
    }
}
