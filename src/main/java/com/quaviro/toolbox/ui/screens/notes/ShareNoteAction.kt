/*
 * Shares the captured note via NoteFileIo, and does no toast or storage-access check of its own.
 */
package com.quaviro.toolbox.ui.screens.notes

import android.content.Context

import com.quaviro.toolbox.data.Note
import com.quaviro.toolbox.data.NoteFileIo

internal class ShareNoteAction(
    private val context: Context,
    private val note: Note,
) : () -> Unit {
    override fun invoke() {
        NoteFileIo.share(context, note)
    }
}
