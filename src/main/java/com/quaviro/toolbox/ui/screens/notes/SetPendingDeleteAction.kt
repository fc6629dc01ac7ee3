/*
 * Marks the captured note as pending deletion by writing it into the shared Compose state that
 * readers observe.
 */
package com.quaviro.toolbox.ui.screens.notes

import androidx.compose.runtime.MutableState

import com.quaviro.toolbox.data.Note

internal class SetPendingDeleteAction(private val note: Note, private val pendingDelete: MutableState<Note?>) : () -> Unit {
    override fun invoke() { pendingDelete.value = note }
}
