/*
 * Keeps the editor's persistence and its bounded undo/redo of whole TextFieldValue snapshots
 * outside the composable. Callers pass the very states and lists the editor remembers, so each
 * function changes them in place.
 */
package com.quaviro.toolbox.ui.screens.notes

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import com.quaviro.toolbox.data.NoteStore

/** 编辑器的标题与正文存进 [NoteStore]：已有笔记有改动才更新；新笔记有内容时创建，并记下其 id。 */
internal fun save(body: MutableState<TextFieldValue>, title: MutableState<TextFieldValue>, currentId: MutableState<String?>) {
    val text = body.value.text
    val name = title.value.text.trim()
    val id = currentId.value
    // A null id means the note isn't stored yet. For example, body "  " with title " " creates
    // nothing and the id stays null. Any visible character creates the note once, and later calls
    // take the update path.
    if (id == null) {
        if (text.isNotBlank() || name.isNotEmpty()) currentId.value = NoteStore.create(markdown = text, title = name).id
        return
    }
    // A note deleted in the meantime is not recreated, and an unchanged note is not written again.
    val note = NoteStore.byId(id) ?: return
    if (note.markdown != text || note.title != name) NoteStore.update(note.copy(title = name, markdown = text))
}

/** 正文整体换成 [text]，可撤销：原文入撤销栈，重做栈清空，光标放到末尾。 */
internal fun replaceText(
    body: MutableState<TextFieldValue>,
    undoStack: SnapshotStateList<TextFieldValue>,
    redoStack: SnapshotStateList<TextFieldValue>,
    text: String,
) {
    undoStack.add(body.value)
    // Drops the oldest entry, so at most 100 snapshots are kept.
    if (undoStack.size > UNDO_LIMIT) undoStack.removeAt(0)
    redoStack.clear()
    body.value = TextFieldValue(text, TextRange(text.length))
}

/** 撤销 / 重做：从 [from] 取回上一版，当前版压入 [to]。 */
internal fun stepBack(body: MutableState<TextFieldValue>, from: SnapshotStateList<TextFieldValue>, to: SnapshotStateList<TextFieldValue>) {
    // Returns with nothing changed when the stack is empty. Undo passes (undo, redo) and redo
    // passes the reverse, so each step moves exactly one snapshot.
    val previous = from.removeLastOrNull() ?: return
    to.add(body.value)
    body.value = previous
}

internal const val UNDO_LIMIT = 100
