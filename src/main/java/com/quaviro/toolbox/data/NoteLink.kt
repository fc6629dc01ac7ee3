package com.quaviro.toolbox.data

/**
 * 笔记之间的引用关系：从 [sourceNoteId] 指向 [targetNoteId]。
 *
 * `linkText` 是链接的显示文本。
 */
data class NoteLink(
    val sourceNoteId: String,
    val targetNoteId: String,
    val linkText: String
)
