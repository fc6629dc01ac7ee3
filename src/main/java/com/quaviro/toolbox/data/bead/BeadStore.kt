/*
 * Keeps saved bead papers as one JSON array string in a private SharedPreferences file, newest
 * first, with at most 40 entries. Every change reloads the whole list, edits it in memory and
 * rewrites it through saveAll, which applies the cap. Source images are files in bead_sources
 * whose names start with the paper id, and toJsonText and fromJsonText use the same single-paper
 * format.
 */
package com.quaviro.toolbox.data.bead

import android.content.Context
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

object BeadStore {
    private const val PREFS = "bead_papers"
    private const val KEY = "papers"
    private const val MAX_PAPERS = 40

    /**
     * A missing key or unparseable JSON gives an empty list. Entries that are not objects, or that
     * have no id, are skipped without failing the whole load.
     */
    fun load(context: Context): List<SavedBeadPaper> {
        val raw = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null)
            ?: return emptyList()
        return runCatching {
            val array = JSONArray(raw)
            (0 until array.length()).mapNotNull { index ->
                parse(array.optJSONObject(index))
            }
        }.getOrDefault(emptyList())
    }

    fun saveAll(context: Context, papers: List<SavedBeadPaper>) {
        val array = JSONArray()
        // Only the first 40 papers are written. Because add and update put new papers at index 0,
        // the oldest papers at the end are the ones dropped; apply() then writes asynchronously.
        papers.take(MAX_PAPERS).forEach { array.put(toJson(it)) }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString(KEY, array.toString()).apply()
    }

    fun add(context: Context, paper: SavedBeadPaper) {
        saveAll(context, load(context).toMutableList().apply { add(0, paper) })
    }

    fun update(context: Context, paper: SavedBeadPaper) {
        val list = load(context).toMutableList()
        val i = list.indexOfFirst { it.id == paper.id }
        // An existing paper is replaced in place to keep its position; an unknown id is treated as
        // a new paper and put at the front.
        if (i >= 0) list[i] = paper else list.add(0, paper)
        saveAll(context, list)
    }

    fun delete(context: Context, id: String) {
        saveAll(context, load(context).filterNot { it.id == id })
        // Only the first file in bead_sources whose name starts with the id is deleted; if the
        // directory cannot be listed, no file is deleted.
        sourceDir(context).listFiles()?.firstOrNull { it.name.startsWith(id) }?.delete()
    }

    fun sourceDir(context: Context): File =
        File(context.filesDir, "bead_sources").apply { mkdirs() }

    /** 把作品序列化为 JSON 文本。 */
    fun toJsonText(paper: SavedBeadPaper): String = toJson(paper).toString()

    fun fromJsonText(text: String): SavedBeadPaper? = runCatching { parse(JSONObject(text)) }.getOrNull()

    private fun toJson(paper: SavedBeadPaper): JSONObject = JSONObject().apply {
        put("id", paper.id)
        put("name", paper.name)
        put("createdAt", paper.createdAt)
        put("gridSize", paper.gridSize)
        put("paletteType", paper.paletteType)
        // The codes are stored as one comma-joined string and a null sourcePath as an empty
        // string; parse reverses both.
        put("codes", paper.codes.joinToString(","))
        put("source", paper.sourcePath ?: "")
    }

    private fun parse(json: JSONObject?): SavedBeadPaper? {
        json ?: return null
        // An entry without a non-blank id is rejected, while other missing fields fall back to
        // defaults, including the current time for createdAt. An empty codes string splits into
        // one blank item, which the filter removes, leaving an empty list.
        val id = json.optString("id").takeIf { it.isNotBlank() } ?: return null
        return SavedBeadPaper(
            id = id,
            name = json.optString("name", "拼豆图纸"),
            createdAt = json.optLong("createdAt", System.currentTimeMillis()),
            gridSize = json.optInt("gridSize", 48),
            paletteType = json.optInt("paletteType", 0),
            codes = json.optString("codes").split(",").filter { it.isNotBlank() },
            sourcePath = json.optString("source").takeIf { it.isNotBlank() },
        )
    }
}
