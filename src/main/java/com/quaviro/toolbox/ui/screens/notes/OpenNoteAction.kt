/*
 * Passes the captured note to the onOpen callback when invoked.
 */
package com.quaviro.toolbox.ui.screens.notes

import com.quaviro.toolbox.data.Note

internal class OpenNoteAction(
    private val onOpen: (Note) -> Unit,
    private val note: Note,
) : () -> Unit {
    override fun invoke() {
        onOpen(note)
    }
}
