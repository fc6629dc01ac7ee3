/*
 * Recent tool ids, favourite tool ids and expanded category keys are held as Compose state inside
 * one singleton. Only recent and favourites are mirrored to SharedPreferences. init must run once
 * with a Context: until then prefs is null, and markUsed, clearRecent and toggleFavorite change
 * memory only. On load, each stored id passes through normalize, which swaps it for the id of the
 * tool that findTool returns. recentTools and favoriteTools turn the ids back into DemoTool
 * objects.
 */
package com.quaviro.toolbox.data

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * 最近使用 + 收藏工具 + 工具分类展开状态 的内存 + 持久化状态。
 *
 * - [recent]：最近使用过的工具 id，新在前，最多保留 [RECENT_LIMIT] 个（去重）；
 * - [favorites]：收藏的工具 id；
 * - [expandedCategories]：分类大标题的展开/收起状态（仅保存在内存中）。
 *
 * recent / favorites 持久化在 SharedPreferences `usage_prefs` 中，以控制字符 U+0001 分隔；
 * 进程内用 mutableStateOf 保证 Compose 重组在写入后立即可见。
 */
object UsageStore {

    private const val PREFS = "usage_prefs"
    private const val K_RECENT = "recent"
    private const val K_FAV = "favorites"
    /**
     * The cap is applied only in markUsed, which trims the list after each insertion. init loads
     * the stored list as it is.
     */
    private const val RECENT_LIMIT = 8

    /**
     * This field stays null until init runs, and it also acts as init's run-once guard. Every
     * write below uses ?., so nothing is persisted before init.
     */
    private var prefs: SharedPreferences? = null

    // 进程内可观察状态，供 Compose 读取。
    private val expandedCategoriesState = mutableStateOf<Set<String>>(emptySet())
    /**
     * Unlike recent and favorites, the setter here is public. Writes go only to the Compose state
     * and are never saved.
     */
    var expandedCategories: Set<String>
        get() = expandedCategoriesState.value
        set(value) { expandedCategoriesState.value = value }

    private val recentState = mutableStateOf<List<String>>(emptyList())
    var recent: List<String>
        get() = recentState.value
        private set(value) { recentState.value = value }

    private val favoritesState = mutableStateOf<Set<String>>(emptySet())
    var favorites: Set<String>
        get() = favoritesState.value
        private set(value) { favoritesState.value = value }

    fun toggleCategory(key: String) {
        // A new Set is assigned each time instead of the old one being mutated, so the state value
        // changes and readers are notified.
        if (expandedCategories.contains(key)) expandedCategories = expandedCategories - key
        else expandedCategories = expandedCategories + key
    }

    fun isExpanded(key: String): Boolean = expandedCategories.contains(key)

    /** 恢复持久化的 recent / favorites；只在第一次调用时生效。 */
    fun init(context: Context) {
        if (prefs != null) return
        val p = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        prefs = p
        // With the default "", split gives [""], and the blank filter drops it. So a missing or
        // cleared key loads as an empty list.
        recent = p.getString(K_RECENT, "")
            ?.split("\u0001")
            ?.filter { it.isNotBlank() }
            ?.map { normalize(it) } ?: emptyList()
        // toSet merges any stored ids that normalize to the same tool id.
        favorites = p.getString(K_FAV, "")
            ?.split("\u0001")
            ?.filter { it.isNotBlank() }
            ?.map { normalize(it) }
            ?.toSet() ?: emptySet()
    }

    private fun normalize(key: String): String {
        // When findTool returns a tool, its id replaces the key. When it returns null, the key is
        // kept as stored.
        val tool = findTool(key)
        return tool?.id ?: key
    }

    /** 工具被打开后调用：把它插到 recent 最前，去重并截掉超限的尾巴。 */
    fun markUsed(id: String) {
        // For example, if recent is [a, b, c], markUsed("b") gives [b, a, c]. With 8 entries and a
        // new id, the last entry falls off.
        recent = (listOf(id) + recent.filterNot { it == id }).take(RECENT_LIMIT)
        // The joined list written here is in the same U+0001 format that init splits when it reads
        // recent back.
        prefs?.edit()?.putString(K_RECENT, recent.joinToString("\u0001"))?.apply()
    }

    /** 清空「最近使用」列表（收藏不受影响）。 */
    fun clearRecent() {
        recent = emptyList()
        // The empty string written here loads back as an empty list in init, through the blank
        // filter.
        prefs?.edit()?.putString(K_RECENT, "")?.apply()
    }

    fun isFavorite(id: String): Boolean = favorites.contains(id)

    /** 切换收藏状态：已收藏则取消，未收藏则加入。 */
    fun toggleFavorite(id: String) {
        // As in toggleCategory, a new set is assigned, so the state change becomes visible.
        favorites = if (favorites.contains(id)) favorites - id else favorites + id
        // The whole current set is rewritten on every toggle, so the stored value always matches
        // memory after this call.
        prefs?.edit()?.putString(K_FAV, favorites.joinToString("\u0001"))?.apply()
    }

    /** 把 [recent] 映射成可直接渲染的 [DemoTool] 列表，找不到的 id 跳过。 */
    fun recentTools(): List<DemoTool> =
        recent.mapNotNull { id -> findTool(id) }

    /** 把 [favorites] 映射成可直接渲染的 [DemoTool] 列表，找不到的 id 跳过。 */
    fun favoriteTools(): List<DemoTool> =
        favorites.mapNotNull { id -> findTool(id) }
}
