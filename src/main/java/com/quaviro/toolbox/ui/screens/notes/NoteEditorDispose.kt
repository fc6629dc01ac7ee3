/*
 * Saves the editor's state when a Compose disposable effect ends, then flushes the note store.
 */
package com.quaviro.toolbox.ui.screens.notes

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

import com.quaviro.toolbox.data.NoteStore

/** On disposal: saves the note and flushes the note store. */
class NoteEditorDispose(
    private val bodyState: MutableState<TextFieldValue>,
    private val titleState: MutableState<TextFieldValue>,
    private val currentIdState: MutableState<String?>,
) : DisposableEffectResult {
    /**
     * The fields hold the state objects rather than copies of their values, so save sees the body,
     * title and id as they stand at disposal.
     */
    override fun dispose() {
        save(bodyState, titleState, currentIdState)
        NoteStore.flush()
    }
}
