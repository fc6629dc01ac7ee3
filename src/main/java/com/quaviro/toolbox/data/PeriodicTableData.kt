/*
 * Loads the element records from a bundled JSON asset once and wraps each one in Element, whose
 * getters read straight from the underlying JSON on every access. MODES pairs a label with a key
 * that Element.value and unitHint accept. DETAIL_FIELDS pairs keys for Element.field with their
 * labels.
 */
package com.quaviro.toolbox.data

import android.content.Context
import org.json.JSONObject
import java.util.Locale

/** 周期表数据装载. */
object PeriodicTableData {

    class Element(val json: JSONObject) {
        val number get() = json.optInt("number")
        val symbol get() = json.optString("symbol")
        val nameZh get() = json.optString("name")
        val nameEn get() = json.optString("name_en")
        val categoryZh get() = json.optString("category_ui_name", json.optString("category"))
        val categoryEn get() = json.optString("category_en", json.optString("category"))
        val colorHex get() = json.optString("color_hex", "#888888")
        val row get() = json.optInt("ypos") - 1   // 0 基, 周期(行)
        val col get() = json.optInt("xpos") - 1   // 0 基, 族(列)

        /**
         * Returns null when the key is absent, JSON null or not numeric. "ionization" uses the
         * first entry of ionization_energies. Density is divided by 1000 for elements whose
         * phase_en is Gas, so 1.25 becomes 0.00125.
         */
        fun value(key: String): Double? {
            if (key == "ionization") {
                val arr = json.optJSONArray("ionization_energies") ?: return null
                val v = arr.optDouble(0, Double.NaN)
                return if (v.isNaN()) null else v
            }
            if (!json.has(key) || json.isNull(key)) return null
            val v = json.optDouble(key, Double.NaN)
            if (v.isNaN()) return null
            return if (key == "density" && json.optString("phase_en") == "Gas") v / 1000.0 else v
        }

        /**
         * Formats with the ROOT locale so the separator is always '.', then trims trailing zeros
         * and a trailing dot: 12.500 becomes 12.5, 4.000 becomes 4, and 0.00125 becomes 0.001.
         */
        fun valueText(key: String): String {
            val v = value(key) ?: return "—"
            var s = String.format(java.util.Locale.ROOT, "%.3f", v)
            while (s.contains('.') && (s.endsWith('0') || s.endsWith('.'))) s = s.dropLast(1)
            return s.ifEmpty { "—" }
        }

        /**
         * The literal text "null" counts as missing as well as blank text.
         */
        fun field(key: String): String {
            val s = json.optString(key)
            return if (s.isBlank() || s == "null") "—" else s
        }
    }

    /**
     * The empty key is the standard view, which shows no numeric value.
     */
    val MODES = listOf(
        "标准" to "",
        "半径" to "radius",
        "电负性" to "electronegativity_pauling",
        "电离能" to "ionization",
        "熔点" to "melt",
        "沸点" to "boil",
        "密度" to "density",
    )

    val DETAIL_FIELDS = listOf(
        "atomic_mass" to "相对原子质量",
        "phase" to "常温状态",
        "electron_configuration" to "电子排布",
        "discovered_by" to "发现者",
    )

    fun unitHint(key: String): String = when (key) {
        "radius" -> "pm"; "melt", "boil" -> "K"; "density" -> "g/cm³"; "ionization" -> "kJ/mol"
        else -> ""
    }

    @Volatile
    private var cache: List<Element>? = null

    /**
     * The volatile cache is checked without the lock and again inside it, so threads that call at
     * the same moment parse the file only once. A read or parse failure caches an empty list, and
     * later calls do not retry. Array entries that are not objects are skipped, and the rest are
     * sorted by number.
     */
    fun load(context: Context): List<Element> {
        cache?.let { return it }
        synchronized(this) {
            cache?.let { return it }
            val list = runCatching {
                val text = context.assets.open("periodic_table/elements.json")
                    .bufferedReader(Charsets.UTF_8).use { it.readText() }
                val arr = JSONObject(text).getJSONArray("elements")
                (0 until arr.length()).mapNotNull { arr.optJSONObject(it)?.let(::Element) }
                    .sortedBy { it.number }
            }.getOrElse { emptyList() }
            cache = list
            return list
        }
    }
}
