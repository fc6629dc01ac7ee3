package com.quaviro.toolbox.ui.screens.notes

import android.net.Uri

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

import com.quaviro.toolbox.data.NoteFileIo

/** Reads the file at [uri] into the editor body; shows a toast if reading fails. */
internal suspend fun importNoteText(
    context: android.content.Context,
    uri: Uri,
    body: MutableState<TextFieldValue>,
    undoStack: androidx.compose.runtime.snapshots.SnapshotStateList<TextFieldValue>,
    redoStack: androidx.compose.runtime.snapshots.SnapshotStateList<TextFieldValue>,
) {
    // On success the body is replaced through replaceText with both stacks passed along; the
    // failure cause is dropped and only a short toast shows.
    NoteFileIo.readText(context, uri).onSuccess { raw -> replaceText(body, undoStack, redoStack, raw) }.onFailure { _ ->
        android.widget.Toast.makeText(context, "导入失败", android.widget.Toast.LENGTH_SHORT).show()
    }
}
