/*
 * Holds translations keyed by language tag and picks one for a requested tag, skipping blank
 * entries.
 */
package com.quaviro.toolbox.plugin.api

data class LocalizedText(val map: Map<String, String>) {

    // Exact tag, then same primary language, then en-US, then zh-CN, then any value.
    fun of(langTag: String): String {
        map[langTag]?.takeIf { it.isNotBlank() }?.let { return it }
        // Primary subtag: "zh-TW" gives "zh", which matches a "zh-CN" key case-insensitively; only
        // the first such key is tried.
        val primary = langTag.substringBefore('-')
        map.entries
            .firstOrNull { it.key.substringBefore('-').equals(primary, ignoreCase = true) }
            ?.value
            ?.takeIf { it.isNotBlank() }
            ?.let { return it }
        map["en-US"]?.takeIf { it.isNotBlank() }?.let { return it }
        map["zh-CN"]?.takeIf { it.isNotBlank() }?.let { return it }
        // May return a blank value here; an empty map gives "".
        return map.values.firstOrNull().orEmpty()
    }

    companion object {
        /**
         * Single-string form stores the text under zh-CN only.
         */
        fun of(text: String) = LocalizedText(mapOf("zh-CN" to text))

        fun of(zh: String, en: String) = LocalizedText(mapOf("zh-CN" to zh, "en-US" to en))
    }
}
