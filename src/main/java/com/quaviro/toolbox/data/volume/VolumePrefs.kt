/*
 * Stores the volume converter's chosen units, display precision, pinned units and conversion
 * history in a private SharedPreferences file. Every value is read once at construction, checked
 * against VolumeCatalog with catalog defaults as fallback, and then exposed as a read-only
 * property. Each save method normalizes its input, updates the property and then writes with
 * apply(). The property therefore shows the new value at once, before the disk write finishes.
 */
package com.quaviro.toolbox.data.volume

import android.content.Context
import android.content.SharedPreferences

class VolumePrefs(context: Context) {
    companion object {
        private const val KEY_FROM = "from"
        private const val KEY_TO = ""
        private const val KEY_PINNED = "pinned"
        private const val KEY_HISTORY = "history"
        private const val KEY_DIGITS = "digits"
        private const val KEY_GROUPING = "grouping"
    }

    /**
     * The application context is used so that this object never keeps an Activity alive.
     */
    private val sp: SharedPreferences =
        context.applicationContext.getSharedPreferences("measure_converter_volume", Context.MODE_PRIVATE)

    /**
     * A missing or unknown stored id falls back to the catalog default, so fromId never holds an
     * unresolved id.
     */
    var fromId: String = VolumeCatalog.unit(sp.getString(KEY_FROM, null))?.id ?: VolumeCatalog.defaultFrom.id
        private set
    var toId: String = VolumeCatalog.unit(sp.getString(KEY_TO, null))?.id ?: VolumeCatalog.defaultTo.id
        private set
    /**
     * Values are clamped to 3..16, with a default of 8; for example, a stored 20 reads as 16 and a
     * stored 1 reads as 3.
     */
    var digits: Int = sp.getInt(KEY_DIGITS, 8).coerceIn(3, 16)
        private set
    var grouping: Boolean = sp.getBoolean(KEY_GROUPING, true)
        private set
    /**
     * These initializers run in declaration order and read sp, so sp must stay declared above
     * them.
     */
    var pinned: List<VolumeUnit> = loadPinned()
        private set
    var history: List<VolumeHistoryEntry> = loadHistory()
        private set

    /**
     * Ids that don't resolve are dropped, duplicates are removed and at most 12 are kept. The
     * defaults are used only when the key is absent, so a stored value with no valid ids gives an
     * empty list.
     */
    private fun loadPinned(): List<VolumeUnit> =
        sp.getString(KEY_PINNED, null)?.split("")?.mapNotNull { VolumeCatalog.unit(it) }?.distinct()?.take(12)
            ?: VolumeCatalog.defaultPinned

    /**
     * A line is skipped unless it gives exactly three parts, both unit ids resolve and the input
     * is not blank. Only the first 20 valid lines are kept.
     */
    private fun loadHistory(): List<VolumeHistoryEntry> =
        sp.getString(KEY_HISTORY, null)?.lineSequence()?.mapNotNull { line ->
            val parts = line.split("")
            if (parts.size != 3) return@mapNotNull null
            val input = parts[0]
            VolumeHistoryEntry(input, VolumeCatalog.unit(parts[1])?.id ?: return@mapNotNull null, VolumeCatalog.unit(parts[2])?.id ?: return@mapNotNull null).takeIf {
                input.isNotBlank()
            }
        }?.take(20)?.toList() ?: emptyList()

    /**
     * Invalid ids are replaced by the defaults before they are stored, so the saved pair always
     * resolves on the next load.
     */
    fun saveSelection(from: String, to: String) {
        fromId = VolumeCatalog.unit(from)?.id ?: VolumeCatalog.defaultFrom.id
        toId = VolumeCatalog.unit(to)?.id ?: VolumeCatalog.defaultTo.id
        sp.edit().putString(KEY_FROM, fromId).putString(KEY_TO, toId).apply()
    }

    fun savePrecision(digits: Int, grouping: Boolean) {
        this.digits = digits.coerceIn(3, 16)
        this.grouping = grouping
        sp.edit().putInt(KEY_DIGITS, this.digits).putBoolean(KEY_GROUPING, grouping).apply()
    }

    fun savePinned(units: List<VolumeUnit>) {
        // This applies the same dedupe and cap of 12 as loadPinned, so what is saved matches what
        // a later load returns.
        pinned = units.distinct().take(12)
        sp.edit().putString(KEY_PINNED, pinned.joinToString("|") { it.id }).apply()
    }

    fun saveHistory(entries: List<VolumeHistoryEntry>) {
        history = entries.take(20)
        // An empty history removes the key, so the next load takes the null path and returns an
        // empty list.
        if (history.isEmpty()) sp.edit().remove(KEY_HISTORY).apply()
        else sp.edit().putString(KEY_HISTORY, history.joinToString("\n") { "${it.input}${it.fromId}${it.toId}" }).apply()
    }
}
