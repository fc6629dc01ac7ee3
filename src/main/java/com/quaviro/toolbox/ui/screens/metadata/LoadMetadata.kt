/*
 * Reads the bytes once and reuses them for the size probe, the cache copy and, for read-only
 * formats, in-memory EXIF parsing; the preview is decoded from the uri. Missing bytes or any
 * exception yields null.
 */
package com.quaviro.toolbox.ui.screens.metadata

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri

import androidx.exifinterface.media.ExifInterface

import com.quaviro.toolbox.data.media.ImageIo
import com.quaviro.toolbox.data.metadata.ExifCatalog

import java.io.ByteArrayInputStream
import java.io.File

// Reads the image, its size and EXIF entries; writable formats are copied to
// the cache so their EXIF can be edited. Null when anything fails.
internal fun loadMetadata(context: Context, uri: Uri): LoadedMetadata? = runCatching {
    val bytes = ImageIo.readBytes(context, uri) ?: return@runCatching null
    val preview = ImageIo.decode(context, uri, 1600)
    // A bounds-only decode fills outWidth and outHeight without pixel memory; on undecodable bytes
    // they are -1, hence coerceAtLeast(0) below.
    val dims = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        .also { BitmapFactory.decodeByteArray(bytes, 0, bytes.size, it) }
    val name = ImageIo.displayName(context, uri)
    // The resolver's type wins; the name-derived one is the fallback.
    val mime = context.contentResolver.getType(uri) ?: mimeFromName(name)
    val writable = mime in WritableMimes
    val cacheFile: File?
    val exif: ExifInterface
    if (writable) {
        val dir = File(context.cacheDir, "metadata").apply { mkdirs() }
        // The millisecond prefix keeps copies of same-named images apart.
        cacheFile = File(dir, "${System.currentTimeMillis()}_$name").apply { writeBytes(bytes) }
        exif = ExifInterface(cacheFile)
    } else {
        cacheFile = null
        exif = ExifInterface(ByteArrayInputStream(bytes))
    }
    val entries = ExifCatalog.read(exif)
    LoadedMetadata(
        preview = preview,
        info = MetaFileInfo(name, mime, bytes.size.toLong(), dims.outWidth.coerceAtLeast(0), dims.outHeight.coerceAtLeast(0)),
        entries = entries,
        writable = writable,
        cacheFile = cacheFile,
    )
}.getOrNull()
