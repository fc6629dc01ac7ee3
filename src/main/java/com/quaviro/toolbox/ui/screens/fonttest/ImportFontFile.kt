package com.quaviro.toolbox.ui.screens.fonttest

import android.content.Context
import android.graphics.Typeface
import android.net.Uri
import java.io.File

/** Copies [uri] into the cache as `imported.<ext>` and checks that it is non-trivial and parses as a Typeface. */
internal fun importFontFile(context: Context, ext: String, uri: Uri): Result<File> = runCatching {
    val dir = File(context.cacheDir, "font-weight-test").apply { mkdirs() }
    val file = File(dir, "imported.$ext")
    // A null stream from the resolver also fails as empty.
    context.contentResolver.openInputStream(uri)?.use { input ->
        file.outputStream().use { output -> input.copyTo(output) }
    } ?: error("empty")
    if (file.length() < 64L) error("empty")
    // The result is discarded; this call only makes an unparseable file throw so the import fails.
    Typeface.createFromFile(file)
    file
}
