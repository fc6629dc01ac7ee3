/*
 * Persists the mass converter's settings in a private SharedPreferences file and exposes them as
 * read-only properties. Every property is loaded once at construction, and unit ids that no longer
 * resolve through WeightCatalog fall back to its defaults. Each save method checks its input and
 * updates the property first, then writes with apply(), so readers see the new value before the
 * asynchronous disk write completes. Pinned units are capped at 12 and history at 20.
 */
package com.quaviro.toolbox.data.weight

import android.content.Context
import android.content.SharedPreferences

class WeightPrefs(context: Context) {
    private val sp: SharedPreferences = context.applicationContext.getSharedPreferences("measure_converter_mass", Context.MODE_PRIVATE)
    var fromId: String = WeightCatalog.unit(sp.getString(KEY_FROM, null))?.id ?: WeightCatalog.defaultFrom.id
        private set
    var toId: String = WeightCatalog.unit(sp.getString(KEY_TO, null))?.id ?: WeightCatalog.defaultTo.id
        private set
    /**
     * The value is clamped to 3..16: a missing key gives 8, and a stored 20 reads as 16.
     */
    var digits: Int = sp.getInt(KEY_DIGITS, 8).coerceIn(3, 16)
        private set
    var grouping: Boolean = sp.getBoolean(KEY_GROUPING, true)
        private set
    var pinned: List<WeightUnit> = loadPinned()
        private set
    var history: List<WeightHistoryEntry> = loadHistory()
        private set

    private fun loadPinned(): List<WeightUnit> {
        val values = sp.getString(KEY_PINNED, null)?.split(*charArrayOf())
        if (values.isNullOrEmpty()) return WeightCatalog.defaultPinned
        // Unknown ids are dropped and duplicates removed, keeping the first occurrence, before the
        // 12-unit cap.
        return values.mapNotNull { WeightCatalog.unit(it) }.distinct().take(12)
    }

    private fun loadHistory(): List<WeightHistoryEntry> =
        sp.getString(KEY_HISTORY, null).orEmpty().lineSequence().mapNotNull { line ->
            val parts = line.split(*charArrayOf())
            if (parts.size != 3) return@mapNotNull null
            val input = parts[0]
            val from = WeightCatalog.unit(parts[1]) ?: return@mapNotNull null
            val to = WeightCatalog.unit(parts[2]) ?: return@mapNotNull null
            // Entries with blank input are skipped, so the 20-entry cap counts only entries that
            // survive.
            WeightHistoryEntry(input, from.id, to.id).takeIf { input.isNotBlank() }
        }.take(20).toList()

    fun saveSelection(from: String, to: String) {
        fromId = WeightCatalog.unit(from)?.id ?: WeightCatalog.defaultFrom.id
        toId = WeightCatalog.unit(to)?.id ?: WeightCatalog.defaultTo.id
        sp.edit().putString(KEY_FROM, fromId).putString(KEY_TO, toId).apply()
    }

    fun savePrecision(digits: Int, grouping: Boolean) {
        this.digits = digits.coerceIn(3, 16)
        this.grouping = grouping
        sp.edit().putInt(KEY_DIGITS, this.digits).putBoolean(KEY_GROUPING, grouping).apply()
    }

    fun savePinned(units: List<WeightUnit>) {
        // Removing duplicates before take(12) keeps repeats from using up slots.
        pinned = units.distinct().take(12)
        sp.edit().putString(KEY_PINNED, pinned.joinToString("|") { it.id }).apply()
    }

    fun saveHistory(entries: List<WeightHistoryEntry>) {
        history = entries.take(20)
        // Removing the key makes a later load read the history as empty.
        if (history.isEmpty()) {
            sp.edit().remove(KEY_HISTORY).apply()
        } else {
            val raw = history.joinToString("\n") { it.input + "" + it.fromId + "" + it.toId }
            sp.edit().putString(KEY_HISTORY, raw).apply()
        }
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
