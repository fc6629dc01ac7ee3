/*
 * Keeps the length converter's settings in a private SharedPreferences file and mirrors them in
 * read-only properties. Each property is read once at construction. Unknown unit ids are replaced
 * by LengthCatalog defaults, and out-of-range values are clamped. Each save method checks its
 * input the same way, updates the property, then writes with apply(). Callers replace whole values
 * through these methods rather than editing the properties.
 */
package com.quaviro.toolbox.data.length

import android.content.Context
import android.content.SharedPreferences

class LengthPrefs(context: Context) {
    private val sp = context.applicationContext.getSharedPreferences("measure_converter_length", Context.MODE_PRIVATE)

    /**
     * A missing id, or one that LengthCatalog.unit does not resolve, falls back to the default
     * unit's id, both here and in saveSelection.
     */
    var fromId: String = LengthCatalog.unit(sp.getString(KEY_FROM, null))?.id ?: LengthCatalog.defaultFrom.id
        private set
    var toId: String = LengthCatalog.unit(sp.getString(KEY_TO, null))?.id ?: LengthCatalog.defaultTo.id
        private set
    /**
     * Digits are clamped to 3..16 both on load and in savePrecision, so a stored 20 reads as 16
     * and a 1 as 3; 8 is used when nothing is stored.
     */
    var digits: Int = sp.getInt(KEY_DIGITS, 8).coerceIn(3, 16)
        private set
    var grouping: Boolean = sp.getBoolean(KEY_GROUPING, true)
        private set
    var pinned: List<LengthUnit> = loadPinned()
        private set
    var history: List<LengthHistoryEntry> = loadHistory()
        private set

    fun saveSelection(from: String, to: String) {
        fromId = LengthCatalog.unit(from)?.id ?: LengthCatalog.defaultFrom.id
        toId = LengthCatalog.unit(to)?.id ?: LengthCatalog.defaultTo.id
        sp.edit().putString(KEY_FROM, fromId).putString(KEY_TO, toId).apply()
    }

    fun savePrecision(digits: Int, grouping: Boolean) {
        this.digits = digits.coerceIn(3, 16)
        this.grouping = grouping
        sp.edit().putInt(KEY_DIGITS, this.digits).putBoolean(KEY_GROUPING, grouping).apply()
    }

    fun savePinned(units: List<LengthUnit>) {
        // distinct keeps the first occurrence of each unit before the list is cut to 12.
        pinned = units.distinct().take(12)
        sp.edit().putString(KEY_PINNED, pinned.joinToString("|") { it.id }).apply()
    }

    fun saveHistory(entries: List<LengthHistoryEntry>) {
        history = entries.take(20)
        // An empty list removes the key instead of storing empty text, so loadHistory later takes
        // its null path and returns emptyList.
        if (history.isEmpty()) {
            sp.edit().remove(KEY_HISTORY).apply()
        } else {
            sp.edit().putString(KEY_HISTORY, history.joinToString("\n") { "${it.input}${it.fromId}${it.toId}" }).apply()
        }
    }

    private fun loadPinned(): List<LengthUnit> {
        // With nothing stored, the catalog's default pins are used; ids that do not resolve to a
        // unit are skipped.
        val text = sp.getString(KEY_PINNED, null) ?: return LengthCatalog.defaultPinned
        return text.split(*charArrayOf()).mapNotNull { LengthCatalog.unit(it) }.distinct().take(12)
    }

    private fun loadHistory(): List<LengthHistoryEntry> {
        val text = sp.getString(KEY_HISTORY, null) ?: return emptyList()
        return text.lineSequence().mapNotNull { line ->
            val parts = line.split(*charArrayOf())
            // A line is dropped if it does not split into exactly three parts, names an unknown
            // unit or has blank input; at most 20 entries are kept.
            if (parts.size != 3) return@mapNotNull null
            val input = parts[0]
            val from = LengthCatalog.unit(parts[1]) ?: return@mapNotNull null
            val to = LengthCatalog.unit(parts[2]) ?: return@mapNotNull null
            if (input.isNotBlank()) LengthHistoryEntry(input, from.id, to.id) else null
        }.take(20).toList()
    }

    private companion object {
        const val KEY_FROM = "from"
        const val KEY_TO = ""
        const val KEY_DIGITS = "digits"
        const val KEY_GROUPING = "grouping"
        const val KEY_PINNED = "pinned"
        const val KEY_HISTORY = "history"
    }
}
