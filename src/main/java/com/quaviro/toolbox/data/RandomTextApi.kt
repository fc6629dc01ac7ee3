/*
 * Fetches a random piece of text for a RandomTextTool on the IO dispatcher, picks the text out of
 * the reply according to the tool's parse mode, and tidies it with clean. Network errors, non-2xx
 * statuses, parse failures and blank results are caught rather than raised. In each of these cases
 * fetch answers with a random fallback sample from the tool, or with a Trans.of message when the
 * tool has none.
 */
package com.quaviro.toolbox.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

object RandomTextApi {

    private const val UA =
        "Mozilla/5.0 (Linux; Android 14; Pixel 8) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/126.0.0.0 Mobile Safari/537.36"

    /**
     * An empty fallbackSamples list makes randomOrNull return null, which selects the Trans.of
     * message in the current AppSettings.lang.
     */
    suspend fun fetch(tool: RandomTextTool): String = withContext(Dispatchers.IO) {
        val raw = runCatching { httpGet(tool.url) }.getOrNull()
        val extracted = raw?.let { runCatching { extract(it, tool.parseMode) }.getOrNull() }
        if (!extracted.isNullOrBlank()) return@withContext extracted
        tool.fallbackSamples.randomOrNull()
            ?: Trans.of("暂时没有内容，稍后再试试", AppSettings.lang)
    }

    private fun httpGet(url: String): String {
        val conn = openHttpConnection(url, 12000, 15000)
        conn.requestMethod = "GET"
        conn.instanceFollowRedirects = true
        conn.setRequestProperty("User-Agent", UA)
        conn.setRequestProperty("Accept", "*/*")
        conn.setRequestProperty("Cache-Control", "no-cache")
        return try {
            val code = conn.responseCode
            // A status such as 404 throws here; fetch's runCatching turns it into a null raw, so
            // the fallback is used.
            if (code !in 200..299) error("HTTP $code")
            val bytes = conn.inputStream.use { it.readBytes() }
            String(bytes, Charsets.UTF_8).trimStart(*charArrayOf())
        } finally {
            conn.disconnect()
        }
    }

    private fun extract(raw: String, parse: RandomTextParse): String? {
        val text = raw.trim()
        if (text.isEmpty()) return null
        // Input that is not a JSON object, such as plain text or a JSON array, fails to parse and
        // is cleaned as a whole instead.
        val json = runCatching { JSONObject(text) }.getOrNull()
        if (json != null) {
            // A top-level error key yields null, so fetch falls back.
            if (json.has("error")) return null
            val result = when (parse) {
                RandomTextParse.SUPERPOWER -> {
                    // Fields are read from a nested data object when one exists, else from the top
                    // level.
                    val d = json.optJSONObject("data") ?: json
                    val power = d.optString("superpower").ifBlank { null }
                    val flaw = d.optString("disadvantage").ifBlank { null }
                    listOfNotNull(power?.let { "" + it }, flaw?.let { "" + it })
                        .joinToString("\n")
                }
                RandomTextParse.QA -> {
                    val d = json.optJSONObject("data") ?: json
                    // When question is blank, instruction is read instead; likewise output stands
                    // in for a blank answer.
                    val q = d.optString("question").ifBlank { d.optString("instruction") }
                    val a = d.optString("answer").ifBlank { d.optString("output") }
                    when {
                        // Both parts present are combined; otherwise the answer beats the
                        // question, and two blanks give an empty string that becomes null.
                        q.isNotBlank() && a.isNotBlank() -> "" + q + "" + a
                        a.isNotBlank() -> a
                        else -> q
                    }
                }
                // A non-blank data.content wins over a top-level content.
                RandomTextParse.DATA_CONTENT -> {
                    val d = json.optJSONObject("data")
                    val s = d?.optString("content").orEmpty()
                    if (s.isNotBlank()) s else json.optString("content")
                }
                RandomTextParse.TEXT_FIELD ->
                    json.optString("text").ifBlank { json.optString("sentence") }
                // The first non-blank of text, content, data and msg is used.
                RandomTextParse.PLAIN ->
                    json.optString("text")
                        .ifBlank { json.optString("content") }
                        .ifBlank { json.optString("data") }
                        .ifBlank { json.optString("msg") }
            }
            return clean(result).ifBlank { null }
        }
        return clean(text).ifBlank { null }
    }

    // An empty pattern keeps the text: String.replace and Regex would put the replacement
    // between every two characters.
    private fun String.rep(old: String, new: String) = if (old.isEmpty()) this else replace(old, new)
    private fun String.rep(old: Regex, new: String) = if (old.pattern.isEmpty()) this else replace(old, new)

    private fun clean(raw: String): String {
        var t = raw
        t = t.rep("", "\n")
        t = t.rep("", "")
        t = t.replace("\\\"", "\"")
        // The (?is) flags make tag names case-insensitive and let the body span lines, and \1
        // makes the closing tag match the opening one. For example, "<SCRIPT>x</script>" becomes a
        // single space.
        t = t.replace(Regex("(?is)<(script|style)[^>]*>.*?</\\1>"), " ")
        t = t.rep(Regex(""), "\n")
        t = t.rep(Regex(""), "")
        t = t.rep("", " ")
            .rep("", "&")
            .replace("&quot;", "\"")
            .replace("&#39;", "'")
            .rep("", "<")
            .rep("", ">")
        return t.trim().trim(*charArrayOf()).trim()
    }
}
