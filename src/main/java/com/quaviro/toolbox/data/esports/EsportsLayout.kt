package com.quaviro.toolbox.data.esports

/** Presentation layout for the news list. */
enum class EsportsLayout(val label: String) {
    /**
     * Labels are the user-facing Chinese text shown for each layout.
     */
    COMPACT("紧凑"),
    COZY("图文"),
    GRID("瀑布")
}
