/*
 * Keeps movie settings in one SharedPreferences file: the enabled sources for each repository, a
 * watch history for each repository, the chosen player kernel, and resume positions keyed by URL
 * hash. init must run first, because until then prefs is null, reads return defaults and writes
 * are dropped. init loads the enabled ids into MovieApi and Movie2Api, moves the legacy global
 * history under MovieApi's key, then reassigns each record to the repository that owns its
 * sourceId. record, removeRecord and togglePin read the merged history, transform it and rewrite
 * the whole JSON array.
 */
package com.quaviro.toolbox.data.movie

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONArray
import org.json.JSONObject

object MovieStore {

    private const val PREFS = "movie_store"
    private const val KEY_SOURCES = "enabled_sources"
    private const val KEY_HISTORY = "watch_history"
    private const val KEY_KERNEL = "player_kernel"
    /**
     * Only record truncates to this cap; removing or pinning never trims the list.
     */
    private const val MAX_HISTORY = 60
    private var prefs: SharedPreferences? = null

    private fun sourcesKey(repo: MovieCore) = "enabled_sources_${repo.prefsPrefix}"
    private fun knownKey(repo: MovieCore) = "enabled_sources_known_${repo.prefsPrefix}"
    private fun historyKey(repo: MovieCore) = "watch_history_${repo.prefsPrefix}"

    fun init(context: Context) {
        // A second call returns here, so the loading and migration run once per process.
        if (prefs != null) return
        prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        MovieApi.enabledIds = enabledSourceIds(MovieApi)
        Movie2Api.enabledIds = enabledSourceIds(Movie2Api)
        // 一次性迁移：旧版全局历史 -> 按 MovieApi 作用域
        val legacy = prefs!!.getString(KEY_HISTORY, null)
        // The legacy value is copied only when MovieApi's scoped key is absent, so an existing
        // scoped history is never overwritten; the global key is removed either way.
        if (!legacy.isNullOrBlank() && !prefs!!.contains(historyKey(MovieApi))) {
            prefs!!.edit().putString(historyKey(MovieApi), legacy).remove(KEY_HISTORY).apply()
        }
        // 按 sourceId 重新分发：把每条历史归到真正源的范围
        migrateHistoryBySource()
    }

    // 每条历史按 sourceId 归到对应源的范围。找不到所属源的记录不再写回。
    private fun migrateHistoryBySource() {
        val repos = listOf(MovieApi, Movie2Api)
        val idsByRepo = repos.associateWith { it.sources.map { s -> s.id }.toSet() }
        val byRepo = repos.associateWith { mutableListOf<WatchRecord>() }
        val stray = mutableListOf<WatchRecord>()
        for (core in repos) {
            val raw = prefs!!.getString(historyKey(core), null) ?: continue
            val arr = try { JSONArray(raw) } catch (_: Throwable) { continue }
            for (i in 0 until arr.length()) {
                val item = arr.optJSONObject(i) ?: continue
                val rec = item.toRecord()
                // find checks repositories in list order, so a sourceId present in both goes to
                // MovieApi. A record whose sourceId matches no repository lands in stray, which is
                // never written back, so it is dropped.
                val target = repos.find { rec.sourceId in idsByRepo[it].orEmpty() }
                if (target != null) byRepo[target]!!.add(rec) else stray.add(rec)
            }
        }
        // When no stored history parsed into any record, nothing is rewritten.
        if (byRepo.values.all { it.isEmpty() } && stray.isEmpty()) return
        val editor = prefs!!.edit()
        for (core in repos) {
            // 同一作品(按标题)只留一条，合并清理同作品多条/重复历史
            val dedup = byRepo[core]!!.sortedByDescending { it.updatedAt }.distinctBy { it.title }
            val merged = dedup.sortedByDescending { it.updatedAt }
            val arr = JSONArray()
            merged.forEach { arr.put(it.toJson()) }
            // Every repository gets a key written, an empty array if it received no records.
            editor.putString(historyKey(core), arr.toString())
        }
        editor.apply()
    }

    fun enabledSourceIds(repo: MovieCore = MovieData.repo): Set<String> {
        val all = repo.sources.map { it.id }.toSet()
        // defaultEnabled is used only for ids that still exist; if it is null or none exist, all
        // sources are enabled. Example: defaultEnabled {a,x} with sources {a,b} gives {a}.
        val defaultSet = repo.defaultEnabled?.intersect(all)?.ifEmpty { null } ?: all
        val raw = prefs?.getString(sourcesKey(repo), null) ?: return defaultSet
        val stored = raw.split(',').filter { it.isNotBlank() }.toSet()
        val valid = stored.filter { it in all }.toSet()
        // A stored list made up only of removed sources falls back to the default.
        if (valid.isEmpty()) return defaultSet
        // 新增源处理：不在已知集合里的新源自动启用
        val knownRaw = prefs?.getString(knownKey(repo), null)
        // Without a known list, new sources cannot be told apart from disabled ones, so only the
        // stored choice is returned.
        if (knownRaw.isNullOrBlank()) return valid
        val knownSet = knownRaw.split(',').filter { it.isNotBlank() }.toSet()
        // Example: all {a,b,c}, known {a,b}, valid {a} gives newSource {c} and a result of {a,c};
        // b stays off because it was known when saved.
        val newSource = all - knownSet - valid
        return (valid + newSource).toSet()
    }

    fun saveEnabledSourceIds(ids: Set<String>, repo: MovieCore = MovieData.repo) {
        var safe = ids
        if (safe.isEmpty()) {
            // Unlike the read path, this fallback is not intersected with the current sources.
            val fb = repo.defaultEnabled ?: repo.sources.map { it.id }.toSet()
            safe = fb
        }
        prefs?.edit()
            ?.putString(sourcesKey(repo), safe.joinToString(","))
            ?.putString(knownKey(repo), repo.sources.joinToString(",") { it.id })
            ?.apply()
        // The in-memory set is updated even when prefs is null and nothing is persisted.
        repo.enabledIds = safe // 即时生效
    }

    fun history(repo: MovieCore = MovieData.repo): List<WatchRecord> {
        val raw = prefs?.getString(historyKey(repo), null) ?: return emptyList()
        // 解析失败时返回空列表
        val items = runCatching {
            val arr = JSONArray(raw)
            (0 until arr.length()).mapNotNull { arr.optJSONObject(it)?.toRecord() }
        }.getOrDefault(emptyList())
        // A record with both ids blank is dropped from the result.
        val raw_items = items.filter { it.sourceId.isNotBlank() || it.vodId.isNotBlank() }
        // 同名作品只留最新一条(取 updatedAt 最大)，置顶状态合并到它身上
        val bestByTitle = LinkedHashMap<String, WatchRecord>()
        raw_items.forEach { r ->
            val key = r.title.trim().lowercase()
            val cur = bestByTitle[key]
            if (cur == null) bestByTitle[key] = r
            else if (r.updatedAt > cur.updatedAt) bestByTitle[key] = r.copy(pinned = cur.pinned || r.pinned)
            else bestByTitle[key] = cur.copy(pinned = cur.pinned || r.pinned)
        }
        // 置顶优先，其次按最近播放时间排序
        return bestByTitle.values.sortedWith(
            compareByDescending<WatchRecord> { it.pinned }.thenByDescending { it.updatedAt }
        )
    }

    fun record(record: WatchRecord, repo: MovieCore = MovieData.repo) {
        // The pin state is carried over from a record whose title matches exactly, and the new
        // record is placed first.
        val existing = history(repo).firstOrNull { it.title == record.title }
        val list = listOf(record.copy(pinned = existing?.pinned ?: record.pinned)) +
            history(repo).filter { it.title != record.title }
        // The rest of the list is pinned first and then newest first, so truncation drops the
        // oldest unpinned records.
        saveHistory(list.take(MAX_HISTORY), repo)
    }

    /** 移除单条历史 */
    fun removeRecord(url: String, title: String, repo: MovieCore = MovieData.repo) {
        // Every record whose title matches exactly is removed.
        saveHistory(history(repo).filter { it.title != title }, repo)
    }

    /** 切换某条历史的置顶状态 */
    fun togglePin(url: String, title: String, repo: MovieCore = MovieData.repo) {
        saveHistory(history(repo).map { if (it.title == title) it.copy(pinned = !it.pinned) else it }, repo)
    }

    /** 清空全部播放历史（含历史条目对应的续播进度），不影响已启用的源 */
    fun clearHistory(repo: MovieCore = MovieData.repo) {
        val editor = prefs?.edit() ?: return
        // Resume entries are removed only for URLs still present in the merged history.
        history(repo).map { it.url.hashCode() }.toSet().forEach { hash ->
            editor.remove("pos_$hash")
            editor.remove("dur_$hash")
        }
        editor.remove(historyKey(repo))
        editor.apply()
    }

    private fun saveHistory(list: List<WatchRecord>, repo: MovieCore = MovieData.repo) {
        val arr = JSONArray()
        list.forEach { arr.put(it.toJson()) }
        prefs?.edit()?.putString(historyKey(repo), arr.toString())?.apply()
    }

    /**
     * Missing fields become an empty string, false or 0 through the opt getters.
     */
    private fun JSONObject.toRecord() = WatchRecord(
        title = optString("title"),
        sourceId = optString("sourceId"),
        sourceName = optString("sourceName"),
        vodId = optString("vodId"),
        cover = optString("cover"),
        episode = optString("episode"),
        url = optString("url"),
        pinned = optBoolean("pinned", false),
        updatedAt = optLong("updatedAt")
    )

    private fun WatchRecord.toJson() = JSONObject()
        .put("title", title).put("sourceId", sourceId).put("sourceName", sourceName)
        .put("vodId", vodId).put("cover", cover).put("episode", episode)
        .put("url", url).put("pinned", pinned).put("updatedAt", updatedAt)

    // 播放内核持久化，默认 exo
    fun getPlayerKernel(): String = prefs?.getString(KEY_KERNEL, "exo") ?: "exo"
    fun setPlayerKernel(value: String) { prefs?.edit()?.putString(KEY_KERNEL, value)?.apply() }

    /**
     * The key uses String.hashCode, so two URLs with the same hash share one stored position and
     * duration.
     */
    fun playbackPosition(url: String): Long = prefs?.getLong("pos_${url.hashCode()}", 0L) ?: 0L

    fun playbackDuration(url: String): Long = prefs?.getLong("dur_${url.hashCode()}", 0L) ?: 0L

    fun savePlayback(url: String, position: Long, duration: Long) {
        if (url.isBlank()) return
        val editor = prefs?.edit() ?: return
        // A negative position is stored as 0.
        editor.putLong("pos_${url.hashCode()}", position.coerceAtLeast(0))
        // A zero or negative duration leaves any previously stored duration in place.
        if (duration > 0) editor.putLong("dur_${url.hashCode()}", duration)
        editor.apply()
    }

    /**
     * Passing 0 as the duration saves only the position.
     */
    fun savePlaybackPosition(url: String, ms: Long) = savePlayback(url, ms, 0L)
}
