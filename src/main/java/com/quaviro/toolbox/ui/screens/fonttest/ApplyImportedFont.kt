/*
 * Imports a picked font through importFontFile off the main thread, then on success swaps the
 * stored font file and display name and shows a toast; on failure only a toast appears and the
 * previous state stays.
 */
package com.quaviro.toolbox.ui.screens.fonttest

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun applyImportedFont(
    context: Context,
    ext: String,
    uri: Uri,
    name: String,
    sImported: String,
    fontFile: MutableState<File?>,
    fontName: MutableState<String>,
    sParseFail: String,
) {
    // Copying and parsing run on the IO dispatcher; the state writes and toasts below run back on
    // the caller's context.
    val result = withContext(Dispatchers.IO) { importFontFile(context, ext, uri) }
    result.onSuccess { file ->
        // The new copy may reuse the previous path; never delete the file just written.
        fontFile.value?.takeIf { it != file }?.delete()
        fontFile.value = file
        // A blank name falls back to the cached file name, e.g. ext "ttf" gives "imported.ttf".
        fontName.value = name.ifBlank { file.name }
        Toast.makeText(context, "$sImported ${fontName.value}", Toast.LENGTH_SHORT).show()
    }
    result.onFailure { Toast.makeText(context, sParseFail, Toast.LENGTH_SHORT).show() }
}
