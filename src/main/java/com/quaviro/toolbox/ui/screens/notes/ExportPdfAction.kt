/*
 * Exports one note as PDF in a coroutine launched in the given scope, so invoke returns
 * immediately. Storage access is checked first, and only if it is granted does NoteFileIo run,
 * with its Result selecting the toast.
 */
package com.quaviro.toolbox.ui.screens.notes

import android.content.Context
import android.widget.Toast

import com.quaviro.toolbox.data.AppPaths
import com.quaviro.toolbox.data.Note
import com.quaviro.toolbox.data.NoteFileIo

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ExportPdfAction(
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
                Toast.makeText(context, sGrant, Toast.LENGTH_LONG).show(); return@launch
            }
            val r = NoteFileIo.exportPdf(context, note)
            // On success, the written file's absolute path appears on a second line after the
            // exported message.
            r.onSuccess { Toast.makeText(context, "${sExported}\n${it.absolutePath}", Toast.LENGTH_LONG).show() }
            r.onFailure { Toast.makeText(context, sExportFail, Toast.LENGTH_SHORT).show() }
        }
    }
}
