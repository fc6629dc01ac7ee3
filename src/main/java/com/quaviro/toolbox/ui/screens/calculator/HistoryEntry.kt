package com.quaviro.toolbox.ui.screens.calculator

/** 历史记录条目。 */
data class HistoryEntry(val expr: String, val result: String)
