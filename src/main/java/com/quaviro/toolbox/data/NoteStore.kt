/*
 * Keeps notes and the wiki links between them in memory as Compose state, and saves both as JSON
 * arrays in two SharedPreferences files. init must run first: it loads both lists once and, on the
 * first run only, adds a pinned tutorial note. Each content change rebuilds every link from all
 * notes' markdown, then persist rewrites both arrays whole. updateDraft skips persist, so drafts
 * are only saved by flush or a later write. Before init, prefs are null and persist writes
 * nothing, so changes stay in memory only.
 */
package com.quaviro.toolbox.data

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

/**
 * 本地笔记存储（轻量持久化，SharedPreferences + JSON）。
 */
object NoteStore {
    private const val PREFS = "notes_store"
    private const val K_NOTES = "notes_json"
    private const val K_SEEDED = "sample_tutorial_seeded"
    private const val LINK_PREFS = "mark_note_links"
    private const val K_LINKS = "links"

    /**
     * Null until init; persist reaches them only through safe calls.
     */
    private var prefs: SharedPreferences? = null
    private var linkPrefs: SharedPreferences? = null

    /**
     * Each change assigns a whole new list, so Compose readers of notes see the update.
     */
    private val _notes = mutableStateOf<List<Note>>(emptyList())

    /** 全部笔记（响应式） */
    val notes: List<Note> by _notes

    private val _links = mutableStateOf<List<NoteLink>>(emptyList())
    val links: List<NoteLink> by _links

    fun init(context: Context) {
        // Repeat calls return here, so loading and seeding run once per process.
        if (prefs != null) return
        val p = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        prefs = p
        linkPrefs = context.applicationContext.getSharedPreferences(LINK_PREFS, Context.MODE_PRIVATE)
        // Unparseable JSON becomes an empty list instead of throwing.
        _notes.value = runCatching { parseNotes(p.getString(K_NOTES, null)) }.getOrElse { emptyList() }
        // Stored links are shown until the next content change replaces them with rebuildLinks
        // output.
        _links.value = runCatching { parseLinks(linkPrefs?.getString(K_LINKS, null)) }.getOrElse { emptyList() }
        // 首次启动预置一篇 Markdown 教学笔记。
        if (!p.getBoolean(K_SEEDED, false)) {
            _notes.value = _notes.value + sampleNote()
            _links.value = rebuildLinks(_notes.value)
            // The flag is set even if the sample is later deleted, so it is never re-added.
            p.edit().putBoolean(K_SEEDED, true).apply()
            persist()
        }
    }

    fun byId(id: String): Note? = _notes.value.firstOrNull { it.id == id }

    fun findByTitle(title: String): Note? {
        val clean = title.trim()
        if (clean.isEmpty()) return null
        // Compares the trimmed input to displayTitle, ignoring case; a blank or whitespace-only
        // title returns null, and with duplicate titles the earliest note wins.
        return _notes.value.firstOrNull { it.displayTitle.equals(clean, ignoreCase = true) }
    }

    /**
     * sortedByDescending is stable, so pinned notes come first and each group keeps stored order:
     * [A, B(pinned), C] gives [B, A, C].
     */
    fun sorted(): List<Note> = _notes.value.sortedByDescending { if (it.pinned) 1 else 0 }

    fun backlinks(targetId: String): List<NoteLink> = _links.value.filter { it.targetNoteId == targetId }
    fun outboundLinks(sourceId: String): List<NoteLink> = _links.value.filter { it.sourceNoteId == sourceId }

    fun create(markdown: String = "", title: String = "", pinned: Boolean = false, favorite: Boolean = false): Note {
        val note = Note(
            id = UUID.randomUUID().toString(),
            title = title,
            markdown = markdown,
            updatedAt = System.currentTimeMillis(),
            favorite = favorite,
            pinned = pinned
        )
        _notes.value = _notes.value + note
        _links.value = rebuildLinks(_notes.value)
        persist()
        return note
    }

    fun update(note: Note) {
        // Matches by id, so an unknown id changes nothing and update never adds a note; updatedAt
        // is always reset to now.
        _notes.value = _notes.value.map { if (it.id == note.id) note.copy(updatedAt = System.currentTimeMillis()) else it }
        _links.value = rebuildLinks(_notes.value)
        persist()
    }

    /** 编辑草稿时只更新内存中的笔记，不写入存储。 */
    fun updateDraft(note: Note) {
        _notes.value = _notes.value.map { if (it.id == note.id) note.copy(updatedAt = System.currentTimeMillis()) else it }
        _links.value = rebuildLinks(_notes.value)
    }

    fun delete(id: String) {
        _notes.value = _notes.value.filterNot { it.id == id }
        _links.value = rebuildLinks(_notes.value)
        persist()
    }

    fun togglePin(id: String) {
        _notes.value = _notes.value.map { if (it.id == id) it.copy(pinned = !it.pinned) else it }
        persist()
    }

    fun toggleFavorite(id: String) {
        _notes.value = _notes.value.map { if (it.id == id) it.copy(favorite = !it.favorite) else it }
        persist()
    }

    fun flush() = persist()

    private fun parseNotes(raw: String?): List<Note> {
        if (raw.isNullOrBlank()) return emptyList()
        val arr = JSONArray(raw)
        // Non-object entries are skipped; a missing id gets a fresh UUID and a missing updatedAt
        // gets the load time.
        return (0 until arr.length()).mapNotNull { i ->
            val o = arr.optJSONObject(i) ?: return@mapNotNull null
            // JSON keys (contentMarkdown, isFavorite, isPinned) differ from property names and
            // must match the keys persist writes.
            Note(
                id = o.optString("id", UUID.randomUUID().toString()),
                title = o.optString("title"),
                contentHtml = o.optString("contentHtml"),
                markdown = o.optString("contentMarkdown"),
                updatedAt = o.optLong("updatedAt", System.currentTimeMillis()),
                favorite = o.optBoolean("isFavorite"),
                pinned = o.optBoolean("isPinned")
            )
        }
    }

    private fun parseLinks(raw: String?): List<NoteLink> {
        if (raw.isNullOrBlank()) return emptyList()
        val arr = JSONArray(raw)
        return (0 until arr.length()).mapNotNull { i ->
            val o = arr.optJSONObject(i) ?: return@mapNotNull null
            NoteLink(
                sourceNoteId = o.optString("sourceNoteId"),
                targetNoteId = o.optString("targetNoteId"),
                linkText = o.optString("linkText")
            )
        }
    }

    private fun persist() {
        val arr = JSONArray()
        _notes.value.forEach { n ->
            arr.put(
                JSONObject()
                    .put("id", n.id)
                    .put("title", n.title)
                    .put("contentHtml", n.contentHtml)
                    .put("contentMarkdown", n.markdown)
                    .put("updatedAt", n.updatedAt)
                    .put("isFavorite", n.favorite)
                    .put("isPinned", n.pinned)
            )
        }
        // apply writes in the background; the in-memory state is already current.
        prefs?.edit()?.putString(K_NOTES, arr.toString())?.apply()

        val linkArr = JSONArray()
        _links.value.forEach { l ->
            linkArr.put(
                JSONObject()
                    .put("sourceNoteId", l.sourceNoteId)
                    .put("targetNoteId", l.targetNoteId)
                    .put("linkText", l.linkText)
            )
        }
        linkPrefs?.edit()?.putString(K_LINKS, linkArr.toString())?.apply()
    }

    /**
     * Captures the text between [[ and ]] with no ] inside; "see [[ Ideas ]]" captures " Ideas ",
     * trimmed later.
     */
    private val WIKI_LINK = Regex("""\[\[([^\]]+)]]""")

    private fun rebuildLinks(all: List<Note>): List<NoteLink> {
        val out = mutableListOf<NoteLink>()
        all.forEach { src ->
            WIKI_LINK.findAll(src.markdown).forEach { hit ->
                val label = hit.groupValues[1].trim()
                // First other note whose displayTitle equals the label, ignoring case;
                // self-references and unknown titles add no link.
                val target = all.firstOrNull { t -> t.id != src.id && t.displayTitle.equals(label, ignoreCase = true) }
                if (target != null) {
                    val candidate = NoteLink(src.id, target.id, label)
                    // The !in check relies on NoteLink equality and scans all links collected so
                    // far.
                    if (candidate !in out) out += candidate
                }
            }
        }
        return out
    }

    // === 预置教学笔记 ===

    private val SAMPLE_MARKDOWN = """# Markdown 快速入门

这是你的第一篇笔记，可以直接修改或删除。支持 **粗体**、*斜体*、~~删除线~~、`行内代码` 和 [链接](https://www.markdownguide.org)。

## 列表
- 无序列表
- 支持缩进与嵌套
1. 有序列表
2. 自动递增
- [ ] 待办事项
- [x] 已完成

## 表格
| 语法 | 效果 |
| --- | --- |
| `# 标题` | 一级标题 |
| `**文字**` | 加粗 |

## 代码块
```kotlin
fun hello() = println("Hello 会点")
```

## 公式与流程图
块级公式：

${'$'}${'$'}
E = mc^2
${'$'}${'$'}

行内写法：`${'$'}a^2 + b^2 = c^2${'$'}`

```mermaid
graph TD
A[开始] --> B{能打开吗}
B -->|能| C[记一笔]
B -->|不能| D[再来一次]
```

## 双链
用 [[灵感收集]] 可以链接到另一篇笔记，编辑器里输入 `[[` 会自动补全。
""".trimIndent()

    /**
     * Pinned, so sorted lists it first; its [[灵感收集]] becomes a link only once a note with that
     * title exists.
     */
    private fun sampleNote(): Note = Note(
        id = UUID.randomUUID().toString(),
        title = "Markdown 快速入门",
        markdown = SAMPLE_MARKDOWN,
        updatedAt = System.currentTimeMillis(),
        pinned = true
    )
}
