package com.quaviro.toolbox.data.length

/** One recorded committed input. `fromId` / `toId` are unit ids that
 *  [LengthEngine.historyText] resolves through [LengthCatalog], falling back
 *  to the default units when an id is unknown. */
data class LengthHistoryEntry(val input: String, val fromId: String, val toId: String)
