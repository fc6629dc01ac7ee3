/*
 * Keeps reaction times newest first in observable Compose state and saves them as a JSON array in
 * private SharedPreferences. init loads the stored list; add and clear change the state and then
 * write it back.
 */
package com.quaviro.toolbox.data.reaction

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import org.json.JSONArray

object ReactionStore {

    private const val PREFS = "reaction_test"
    private const val K_HISTORY = "history"
    private const val MAX_HISTORY = 100

    var history by mutableStateOf<List<Long>>(emptyList())
        private set

    private var prefs: SharedPreferences? = null

    fun init(context: Context) {
        // Later calls return early, so the history is loaded only once.
        if (prefs != null) return
        val p = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        prefs = p
        // Unparseable JSON gives an empty list, and entries that are missing, non-numeric or not
        // above zero are dropped.
        history = runCatching {
            val arr = JSONArray(p.getString(K_HISTORY, "[]"))
            (0 until arr.length()).map { arr.optLong(it, 0L) }.filter { it > 0L }
        }.getOrDefault(emptyList())
    }

    fun add(context: Context, ms: Long) {
        // The newest time goes first, and take keeps at most 100 by dropping the oldest.
        history = (listOf(ms) + history).take(MAX_HISTORY)
        save(context)
    }

    fun clear(context: Context) { history = emptyList(); save(context) }

    private fun save(context: Context) {
        // Opens the preferences directly if init has not run yet.
        val prefs = this.prefs ?: context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val arr = JSONArray().apply { history.forEach { put(it) } }
        prefs.edit().putString(K_HISTORY, arr.toString()).apply()
    }
}
