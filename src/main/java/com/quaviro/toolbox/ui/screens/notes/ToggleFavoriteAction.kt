/*
 * Asks NoteStore to toggle favorite for the captured note, passing only its id.
 */
package com.quaviro.toolbox.ui.screens.notes

import com.quaviro.toolbox.data.Note
import com.quaviro.toolbox.data.NoteStore

internal class ToggleFavoriteAction(
    private val note: Note,
) : () -> Unit {
    override fun invoke() {
        NoteStore.toggleFavorite(note.id)
    }
}
