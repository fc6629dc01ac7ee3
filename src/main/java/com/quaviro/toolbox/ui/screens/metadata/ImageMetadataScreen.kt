package com.quaviro.toolbox.ui.screens.metadata

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.data.metadata.ExifEntry
import com.quaviro.toolbox.data.tr
import com.quaviro.toolbox.data.trNow
import com.quaviro.toolbox.ui.components.themedCardTint
import com.quaviro.toolbox.ui.screens.media.MediaHeader
import com.quaviro.toolbox.ui.screens.media.MediaStatusBar
import com.quaviro.toolbox.ui.screens.media.PickImageCard
import com.quaviro.toolbox.ui.screens.media.rememberPhotoPicker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.quaviro.toolbox.ui.screens.metadata.ComposableSingletons.ImageMetadataScreenKt as Parts

/** The formats whose metadata can be written back (ExifInterface saves these). */
internal val WritableMimes = setOf("image/jpeg", "image/png", "image/webp")

private val extensions = mapOf(
    "jpg" to "image/jpeg", "jpeg" to "image/jpeg", "png" to "image/png", "webp" to "image/webp",
    "gif" to "image/gif", "heic" to "image/heic", "heif" to "image/heif", "bmp" to "image/bmp", "dng" to "image/x-adobe-dng",
)

/** MIME type from a file name's extension, any case; unknown ones are a generic image. */
internal fun mimeFromName(name: String): String = extensions[name.substringAfterLast('.', "").lowercase()] ?: "image/*"

/** The file extension for a MIME type, "jpg" for JPEG; "img" when unknown. */
internal fun mimeExtension(mime: String): String = extensions.entries.firstOrNull { it.value == mime }?.key ?: "img"

private fun sizeText(bytes: Long) = if (bytes >= 1048576) "%.2f MB".format(bytes / 1048576.0) else "%.1f KB".format(bytes / 1024.0)

/** 图片元数据：读取 EXIF，编辑可写字段，无损另存副本；只读格式给出说明。 */
@Composable
fun ImageMetadataScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val loaded = remember { mutableStateOf<LoadedMetadata?>(null) }
    val entries = remember { mutableStateOf<List<ExifEntry>>(emptyList()) }
    val writable = remember { mutableStateOf(false) }
    val edits = remember { mutableStateOf<Map<String, String>>(emptyMap()) }
    val editing = remember { mutableStateOf<ExifEntry?>(null) }
    val editText = remember { mutableStateOf("") }
    val query = remember { mutableStateOf("") }
    val busy = remember { mutableStateOf(false) }
    val askClear = remember { mutableStateOf(false) }
    val message = remember { mutableStateOf<String?>(null) }
    val messageError = remember { mutableStateOf(false) }
    val pick = rememberPhotoPicker { uri ->
        scope.launch {
            busy.value = true
            val m = withContext(Dispatchers.IO) { loadMetadata(context, uri) }
            busy.value = false
            if (m == null) { messageError.value = true; message.value = trNow("无法读取该图片"); return@launch }
            loaded.value = m; entries.value = m.entries; writable.value = m.writable
            edits.value = emptyMap(); message.value = null
        }
    }
    fun save(clearPrivacy: Boolean) {
        val m = loaded.value ?: return
        val file = m.cacheFile ?: return
        busy.value = true
        scope.launch {
            val r = withContext(Dispatchers.IO) { saveCopy(file, clearPrivacy, true, m.info, context, edits) }
            busy.value = false
            messageError.value = r == null
            if (r != null) { entries.value = r.second; edits.value = emptyMap() }
            message.value = if (r != null) trNow("已保存副本到会点工具箱/") + trNow("图片元数据") else trNow("保存失败")
        }
    }

    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.surface, contentColor = MaterialTheme.colorScheme.onSurface) {
        Column(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()) {
            Spacer(Modifier.height(8.dp))
            MediaHeader(tr("图片元数据"), onBack) { if (loaded.value != null) IconButton(onClick = pick, content = Parts.swapImageIcon) }
            val m = loaded.value
            val q = query.value.trim()
            val shown = entries.value.filter { q.isEmpty() || it.field.label.contains(q, true) || it.field.tag.contains(q, true) || it.value.contains(q, true) }
            val itemContent = ItemContent(shown, writable, edits, editing, editText)
            LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                item {
                    if (m == null) {
                        PickImageCard(tr(if (busy.value) "读取中…" else "选择图片"), tr("查看并编辑 EXIF 信息")) { pick() }
                    } else {
                        Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(22.dp), color = themedCardTint()) {
                            Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                                m.preview?.let { Image(it.asImageBitmap(), null, Modifier.height(72.dp).clip(RoundedCornerShape(12.dp)), contentScale = ContentScale.Fit) }
                                Column(Modifier.padding(start = 12.dp)) {
                                    Text(m.info.name, fontWeight = FontWeight.SemiBold, fontSize = 14.sp)
                                    Text("${m.info.mime} · ${m.info.width} × ${m.info.height} · ${sizeText(m.info.size)}", fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                                    Text("${entries.value.size} ${tr("个字段")}", fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                                }
                            }
                        }
                    }
                }
                if (m != null) {
                    if (!m.writable) item(content = Parts.formatNoteSurface)
                    else item {
                        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                            FilledTonalButton(onClick = { save(false) }, enabled = !busy.value, content = Parts.exportButtonContent)
                            OutlinedButton(onClick = { askClear.value = true }, enabled = !busy.value, content = Parts.clearPrivacyButtonContent)
                        }
                    }
                    message.value?.let { item { MediaStatusBar(it, isError = messageError.value) } }
                    item {
                        OutlinedTextField(
                            value = query.value, onValueChange = { query.value = it }, singleLine = true,
                            placeholder = Parts.searchPlaceholderText, modifier = Modifier.fillMaxWidth(),
                            trailingIcon = { if (query.value.isNotEmpty()) IconButton(onClick = { query.value = "" }, content = Parts.clearIcon) },
                        )
                    }
                    val keyOf = ItemKeyAdapter({ (it as ExifEntry).field.tag }, shown)
                    items(shown.size, key = { i -> keyOf(i) ?: i }, contentType = ContentTypeAdapter(ItemNullContentType, shown)) { i -> itemContent(this, i) }
                } else message.value?.let { item { MediaStatusBar(it, isError = messageError.value) } }
            }
        }
    }

    editing.value?.let { e ->
        AlertDialog(
            onDismissRequest = { editing.value = null },
            title = { Text(tr(e.field.label)) },
            text = {
                Column {
                    OutlinedTextField(value = editText.value, onValueChange = { editText.value = it }, singleLine = true, modifier = Modifier.fillMaxWidth())
                    if (e.field.hint.isNotEmpty()) Text(tr(e.field.hint), fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                    TextButton(onClick = { editText.value = "" }, content = Parts.clearFieldText)
                }
            },
            confirmButton = { TextButton(onClick = { edits.value = edits.value + (e.field.tag to editText.value); editing.value = null }, content = Parts.confirmText) },
            dismissButton = { TextButton(onClick = { editing.value = null }, content = Parts.editCancelText) },
        )
    }
    if (askClear.value) {
        AlertDialog(
            onDismissRequest = { askClear.value = false },
            title = Parts.clearPrivacyQuestionText,
            text = Parts.clearPrivacyDescriptionText,
            confirmButton = { TextButton(onClick = { askClear.value = false; save(true) }, content = Parts.clearText) },
            dismissButton = { TextButton(onClick = { askClear.value = false }, content = Parts.clearPrivacyCancelText) },
        )
    }
}

/** One field: label and tag, its value (a pending edit shown instead, marked), tappable when editable. */
@Composable
internal fun MetadataRow(entry: ExifEntry, editable: Boolean, pending: String?, onClick: () -> Unit) {
    Surface(onClick = onClick, enabled = editable, shape = RoundedCornerShape(14.dp), color = MaterialTheme.colorScheme.surfaceContainerLow, modifier = Modifier.fillMaxWidth()) {
        Column(Modifier.padding(horizontal = 14.dp, vertical = 10.dp)) {
            Text("${tr(entry.field.label)} · ${entry.field.tag}", fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            Text(pending?.let { "$it  (${tr("待保存")})" } ?: entry.value, fontSize = 14.sp, color = if (pending != null) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface)
        }
    }
}
