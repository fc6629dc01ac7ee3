// Stand-in for the outside web: reads the web stand-in's own small data set (stubs/web/data/<host>/…).
// Not part of the app; compiled as a test source root.
package com.quaviro.stubs.web

import java.io.File
import java.nio.charset.StandardCharsets

object StubData {
    /** System property that overrides where stubs/web/data is. */
    const val DATA_DIR_PROPERTY = "quaviro.web.data"

    /** stubs/web/data: from [DATA_DIR_PROPERTY], else searched upwards from the working directory. */
    val dir: File by lazy {
        System.getProperty(DATA_DIR_PROPERTY)?.let { return@lazy File(it) }
        var d: File? = File(System.getProperty("user.dir")).absoluteFile
        while (d != null) {
            val candidate = File(d, "stubs/web/data")
            if (candidate.isDirectory) return@lazy candidate
            d = d.parentFile
        }
        error("stubs/web/data not found from ${System.getProperty("user.dir")}; set -D$DATA_DIR_PROPERTY")
    }

    fun file(host: String, name: String): File = File(File(dir, host), name)

    /** A section file of [host] (see [Sections]). */
    fun sections(host: String, name: String): Sections =
        Sections.parse(file(host, name).readText(StandardCharsets.UTF_8))
}

/**
 * A small text format for the stand-in's records:
 *
 *     # comment
 *     [record id]
 *     key = value          (\n in a value is a line break; a key may repeat)
 *
 * Records keep their file order, and so do the keys inside them.
 */
class Sections(val records: List<Record>) {
    class Record(val id: String, val entries: List<Pair<String, String>>) {
        operator fun get(key: String): String? = entries.firstOrNull { it.first == key }?.second
        fun all(key: String): List<String> = entries.filter { it.first == key }.map { it.second }
        /** Keys starting with [prefix], e.g. "banner.1." → {"title" → …}. */
        fun group(prefix: String): Map<String, String> =
            entries.filter { it.first.startsWith(prefix) }.associate { it.first.removePrefix(prefix) to it.second }
    }

    operator fun get(id: String): Record? = records.firstOrNull { it.id == id }

    companion object {
        fun parse(text: String): Sections {
            val records = mutableListOf<Record>()
            var id: String? = null
            var entries = mutableListOf<Pair<String, String>>()
            fun flush() { id?.let { records += Record(it, entries) } }
            for (raw in text.lines()) {
                val line = raw.trim()
                if (line.isEmpty() || line.startsWith("#")) continue
                if (line.startsWith("[") && line.endsWith("]")) {
                    flush()
                    id = line.substring(1, line.length - 1).trim()
                    entries = mutableListOf()
                    continue
                }
                val eq = line.indexOf('=')
                require(eq > 0 && id != null) { "bad data line: $raw" }
                entries += line.substring(0, eq).trim() to line.substring(eq + 1).trim().replace("\\n", "\n")
            }
            flush()
            return Sections(records)
        }
    }
}
