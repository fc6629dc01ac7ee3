/*
 * Copies one captured note to the clipboard through NoteFileIo, then confirms with a short toast
 * showing the message text the caller passed in.
 */
package com.quaviro.toolbox.ui.screens.notes

import android.content.Context
import android.widget.Toast

import com.quaviro.toolbox.data.Note
import com.quaviro.toolbox.data.NoteFileIo

internal class CopyNoteAction(
    private val context: Context,
    private val note: Note,
    private val sCopiedAll: String,
) : () -> Unit {
    override fun invoke() {
        NoteFileIo.copyToClipboard(context, note)
        Toast.makeText(context, sCopiedAll, Toast.LENGTH_SHORT).show()
    }
}
