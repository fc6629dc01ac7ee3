/*
 * Opens EXIF on the cached file, lets ExifCatalog clear or edit it, saves the file's bytes under a
 * new name and re-reads the same file, so the returned entries match the saved bytes; any
 * exception yields null.
 */
package com.quaviro.toolbox.ui.screens.metadata

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.MutableState
import androidx.exifinterface.media.ExifInterface

import com.quaviro.toolbox.data.media.ImageIo
import com.quaviro.toolbox.data.metadata.ExifCatalog
import com.quaviro.toolbox.data.metadata.ExifEntry

import java.io.File

// Clears privacy tags and/or applies the pending edits to the cached file,
// saves a copy to the tool directory and re-reads its entries. Null on failure.
internal suspend fun saveCopy(
    file: File,
    clearPrivacy: Boolean,
    applyEdits: Boolean,
    info: MetaFileInfo,
    context: Context,
    edits: MutableState<Map<String, String>>,
): Pair<Uri, List<ExifEntry>>? = runCatching {
    val exif = ExifInterface(file)
    if (clearPrivacy) ExifCatalog.clearPrivacy(exif)
    if (applyEdits) ExifCatalog.apply(exif, edits.value)
    // The extension follows the last dot, e.g. photo.jpg gives jpg; a name without a dot takes the
    // MIME extension.
    val ext = info.name.substringAfterLast('.', mimeExtension(info.mime))
    // The base is capped at 60 chars; a blank base falls back to image, e.g. .jpg gives image.
    val base = info.name.substringBeforeLast('.').replace('/', '_').take(60)
        .ifBlank { "image" }
    val outName = "${base}_meta_${System.currentTimeMillis()}.$ext"
    val bytes = file.readBytes()
    val uri = ImageIo.saveBytesToToolDir(
        context, "图片元数据", outName, bytes,
        info.mime,
    )
    val newEntries = ExifCatalog.read(ExifInterface(file))
    uri to newEntries
}.getOrNull()
