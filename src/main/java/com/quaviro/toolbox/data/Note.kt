/*
 * Holds a note's data and derives a display title and a non-whitespace character count from the
 * markdown on each access.
 */
package com.quaviro.toolbox.data

/**
 * 笔记 — 正文以 Markdown 文本保存。
 */
data class Note(
    val id: String,
    val title: String,
    val contentHtml: String = "",
    val markdown: String,
    val updatedAt: Long,
    val favorite: Boolean = false,
    val pinned: Boolean = false
) {
    /**
     * A blank title falls back to the first non-empty line with leading # removed, so "## Plan"
     * gives "Plan". A line made only of # gives "无标题笔记".
     */
    val displayTitle: String
        get() = when {
            title.isNotBlank() -> title
            // 用第一个非空行去掉开头的 # 当作临时标题
            else -> markdown.lineSequence()
                .map { it.trim() }
                .firstOrNull { it.isNotEmpty() }
                ?.trimStart('#')
                ?.trim()
                .orEmpty()
                .ifEmpty { "无标题笔记" }
        }

    val charCount: Int get() = markdown.count { !it.isWhitespace() }
}
