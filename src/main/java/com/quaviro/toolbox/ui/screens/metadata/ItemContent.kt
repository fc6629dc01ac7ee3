/*
 * Renders one metadata row of a lazy list and ties its tap to editor state the caller owns:
 * writable and edits are read while composing, and editing and editText are set on tap.
 */
package com.quaviro.toolbox.ui.screens.metadata

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.quaviro.toolbox.data.metadata.ExifEntry

// Draws the row for the entry at index; tapping it opens the editor prefilled
// with the pending edit or, if none, the current value.
class ItemContent(
    private val items: List<Any?>,
    private val writable: MutableState<Boolean>,
    private val edits: MutableState<Map<String, String>>,
    private val editing: MutableState<ExifEntry?>,
    private val editText: MutableState<String>,
) {
    @Composable
    operator fun invoke(
        thisItems: LazyItemScope,
        index: Int,
    ) {
        // Every item must be an ExifEntry, or the cast throws.
        val e = items[index] as ExifEntry
        // The row is editable only if the screen is writable and the field allows it.
        MetadataRow(
            e,
            writable.value && e.field.editable,
            edits.value[e.field.tag],
            {
                editing.value = e
                editText.value = edits.value[e.field.tag] ?: e.value
            },
        )
    }
}
