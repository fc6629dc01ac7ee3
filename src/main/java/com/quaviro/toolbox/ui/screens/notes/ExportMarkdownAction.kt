/*
 * Exports one note as Markdown inside a coroutine launched in the given scope, so invoke returns
 * at once. Storage access is checked first, and NoteFileIo runs only when access is granted. Its
 * Result then decides which toast appears.
 */
package com.quaviro.toolbox.ui.screens.notes

import android.content.Context
import android.widget.Toast

import com.quaviro.toolbox.data.AppPaths
import com.quaviro.toolbox.data.Note
import com.quaviro.toolbox.data.NoteFileIo

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ExportMarkdownAction(
    private val scope: CoroutineScope,
    private val context: Context,
    private val sGrant: String,
    private val note: Note,
    private val sExported: String,
    private val sExportFail: String,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            if (!AppPaths.ensureStorageAccess(context)) {
                // Without access, the coroutine ends here after the grant-prompt toast, so no
                // export is attempted.
                Toast.makeText(context, sGrant, Toast.LENGTH_LONG).show(); return@launch
            }
            val r = NoteFileIo.exportMarkdown(context, note)
            r.onSuccess { Toast.makeText(context, "${sExported}\n${it.absolutePath}", Toast.LENGTH_LONG).show() }
            r.onFailure { Toast.makeText(context, sExportFail, Toast.LENGTH_SHORT).show() }
        }
    }
}
