/*
 * Filter choices for notes, each paired with a display label string.
 */
package com.quaviro.toolbox.ui.screens.notes

internal enum class NoteFilter(val label: String) { All("全部"), Pinned("置顶"), Favorite("收藏") }
