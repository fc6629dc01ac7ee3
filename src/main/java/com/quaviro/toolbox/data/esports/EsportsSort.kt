package com.quaviro.toolbox.data.esports

/** Ordering of the news list. */
enum class EsportsSort(val label: String) {
    /**
     * Each label is the user-facing Chinese text for that ordering.
     */
    LATEST("最新"),
    EARLIEST("最早")
}
