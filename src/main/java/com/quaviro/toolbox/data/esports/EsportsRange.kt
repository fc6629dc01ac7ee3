package com.quaviro.toolbox.data.esports

/** Time window for the news list. */
enum class EsportsRange(val label: String, val days: Int) {
    TODAY("今天", 0),
    THREE_DAYS("三天", 3),
    WEEK("一周", 7),
    MONTH("一月", 30),
    /**
     * ALL is the only entry with negative days; every other entry is zero or above.
     */
    ALL("全部", -1)
}
