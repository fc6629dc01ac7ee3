package com.quaviro.toolbox.data.movie

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONArray
import org.json.JSONObject

/**
 * 聚合资源源核心：列表/分类/搜索/详情请求、缓存与故障转移。
 *
 *  1. 故障转移（fallbackSources）：主源没数据自动换其它启用源。
 *  2. 列表、搜索、详情、分类各有 TTL 缓存。
 *  3. 请求失败的源在 DEAD_TTL 内直接跳过，成功后立刻恢复。
 */
open class MovieCore(
    open val sources: List<MovieSource>,
    val prefsPrefix: String,
) {
    /** 用户启用的源 id。null 或与任何源都不匹配时使用全部源 */
    @Volatile var enabledIds: Set<String>? = null

    /** 首选源 id */
    protected open val preferredId: String? = null

    /** 默认启用的源 id 集合 */
    open val defaultEnabled: Set<String>? = null

    private val listCache = ConcurrentHashMap<String, Timed<List<MovieCard>>>()
    private val detailCache = ConcurrentHashMap<String, Timed<MovieDetail>>()
    private val classCache = ConcurrentHashMap<String, Timed<List<MovieClass>>>()

    // 单源请求并发上限
    private val gate = Semaphore(14)
    // 跨源搜索的并发上限
    private val searchGate = Semaphore(6)

    // 源失败记录：失败后 DEAD_TTL 内直接跳过，不等超时；成功返回后立刻清除
    private val deadUntil = ConcurrentHashMap<String, Long>()

    /** 实际生效的首选源：preferredId → 启用源里第一个 → sources 第一个 */
    val primary: MovieSource
        get() {
            val preferred = preferredId?.let { id -> activeSources().firstOrNull { it.id == id } }
            return preferred ?: activeSources().firstOrNull() ?: sources.first()
        }

    /** 故障转移候选：除当前源外的前两个启用源 */
    private fun fallbackSources(source: MovieSource): List<MovieSource> = activeSources()
        .filter { it.id != source.id }
        .take(2)

    fun sourceById(id: String): MovieSource? = sources.firstOrNull { it.id == id }

    /** 当前启用的源列表;未设置或无匹配时回落全部 sources */
    fun activeSources(): List<MovieSource> {
        val ids = enabledIds ?: return sources
        return sources.filter { it.id in ids }.ifEmpty { sources }
    }

    // ===== 公共超时 / 缓存常量 =====
    private companion object {
        const val UA = "Mozilla/5.0 (Linux; Android 14) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.6099.144 Mobile Safari/537.36"
        const val LIST_TTL = 5L * 60_000      // 列表 5 分钟
        const val SEARCH_TTL = 3L * 60_000    // 搜索 3 分钟
        const val DETAIL_TTL = 15L * 60_000   // 详情 15 分钟
        const val DEAD_TTL = 5L * 60_000      // 失败源跳过 5 分钟

        /** 跨源搜索时单个源的时间预算 */
        const val SEARCH_SOURCE_BUDGET = 10_000L

        const val LOCAL_SEARCH_PAGES = 16
        const val LOCAL_SEARCH_BUDGET = 11_000L
    }

    /** TTL 内返回缓存结果,否则 null */
    private fun <T> cacheGet(cache: ConcurrentHashMap<String, Timed<T>>, key: String, ttl: Long): T? {
        val e = cache[key] ?: return null
        if (System.currentTimeMillis() - e.at <= ttl) return e.value
        return null
    }

    /** 写缓存;总条目超过上限整体清空,避免无限增长 */
    private fun <T> cachePut(cache: ConcurrentHashMap<String, Timed<T>>, key: String, value: T) {
        if (cache.size > 240) cache.clear()
        cache[key] = Timed(System.currentTimeMillis(), value)
    }

    private fun isDead(source: MovieSource): Boolean = (deadUntil[source.id] ?: 0L) > System.currentTimeMillis()
    private fun markDead(source: MovieSource) { deadUntil[source.id] = System.currentTimeMillis() + DEAD_TTL }
    /** 请求成功后清除失败标记 */
    private fun markAlive(source: MovieSource) { deadUntil.remove(source.id) }

    private class Timed<T>(val at: Long, val value: T)

    // ===== 分类拉取 =====

    /** 最新列表,主源无数据时按候选源故障转移 */
    suspend fun latest(page: Int = 1, source: MovieSource = primary): List<MovieCard> {
        val cacheKey = "latest|${source.id}|$page"
        cacheGet(listCache, cacheKey, LIST_TTL)?.let { return it }
        val builtParams = mapOf("ac" to "detail", "pg" to page.toString())
        var result = fetchList(source, builtParams)
        if (result.isEmpty()) {
            // 主源无数据:按候选源故障转移,任一成功即停止
            for (s in fallbackSources(source)) {
                result = fetchList(s, builtParams)
                if (result.isNotEmpty()) break
            }
        }
        cachePut(listCache, cacheKey, result)
        return result
    }

    /** 按分类/年代/地区筛选,同 latest 的故障转移逻辑 */
    suspend fun filtered(
        typeId: String, year: String, area: String, page: Int = 1,
        source: MovieSource = primary,
    ): List<MovieCard> {
        val builtParams = mutableMapOf("ac" to "detail", "pg" to page.toString())
        if (typeId.isBlank().not()) builtParams["t"] = typeId
        if (year.isBlank().not()) builtParams["year"] = year
        if (area.isBlank().not()) builtParams["area"] = area
        val cacheKey = "filter|${source.id}|$typeId|$year|$area|$page"
        cacheGet(listCache, cacheKey, LIST_TTL)?.let { return it }
        var result = fetchList(source, builtParams)
        if (result.isEmpty()) {
            for (fb in fallbackSources(source)) {
                result = fetchList(fb, builtParams)
                if (result.isNotEmpty()) break
            }
        }
        cachePut(listCache, cacheKey, result)
        return result
    }

    /** 动漫各子分类合并分页,按 vodId 去重 */
    suspend fun anime(page: Int = 1): List<MovieCard> {
        val cacheKey = "anime|$page"
        cacheGet(listCache, cacheKey, LIST_TTL)?.let { return it }
        // 从首选源的分类表中筛出 pid=4 的子分类,没有时回落 tid=4
        val ids = runCatching { classes() }.getOrDefault(emptyList())
            .filter { it.pid == "4" }
            .map { it.id }.ifEmpty { listOf("4") }
        val merged = withContext(Dispatchers.IO) {
            ids.map { id -> async { filtered(id, "", "", page) } }.awaitAll().flatten()
        }
            .distinctBy { it.vodId }
        cachePut(listCache, cacheKey, merged)
        return merged
    }

    /**
     * 评分排行:各启用源的最新列表合并,按 vodId 去重后按评分倒排,取前 90 部。
     */
    suspend fun ranking(): List<MovieCard> {
        cacheGet(listCache, "rank", LIST_TTL)?.let { return it }
        val ranking = withContext(Dispatchers.IO) {
            coroutineScope {
                activeSources().map { s -> async { latest(1, s) } }.awaitAll().flatten()
            }
        }
            .distinctBy { it.vodId }
            .sortedByDescending { it.score.toDoubleOrNull() ?: 0.0 }
            .take(90)
        cachePut(listCache, "rank", ranking)
        return ranking
    }

    /** 拉取源分类表。TTL 30 分钟 */
    suspend fun classes(source: MovieSource = primary): List<MovieClass> = withContext(Dispatchers.IO) {
        cacheGet(classCache, source.id, 30 * 60_000L)?.let { return@withContext it }

        // 按 source → 候选源顺序试,任一源返回分类即结束
        val sourceChain = listOf(source) + fallbackSources(source)
        var arr: JSONArray? = null
        for (h in sourceChain) {
            val a = runCatching { getJson(h, mapOf("ac" to "list")).optJSONArray("class") }.getOrNull()
            if (a != null && a.length() > 0) { arr = a; break }
        }
        if (arr == null) return@withContext emptyList<MovieClass>()

        val result = (0 until arr.length()).mapNotNull { i ->
            val j = arr.optJSONObject(i) ?: return@mapNotNull null
            val name = j.optString("type_name")
            if (name.isBlank()) null
            else MovieClass(
                j.optInt("type_id").toString(),
                name,
                j.optInt("type_pid").toString(),
            )
        }
        cachePut(classCache, source.id, result)
        result
    }

    // ===== 搜索 =====

    /** 单源搜索:源要求本地搜索时直接翻页匹配,否则先走接口搜索,无结果再翻页匹配 */
    suspend fun searchIn(source: MovieSource, keyword: String): List<MovieCard> {
        val kw = keyword.trim()
        if (kw.isBlank()) return emptyList()
        val cacheKey = "search|${source.id}|$kw"
        cacheGet(listCache, cacheKey, SEARCH_TTL)?.let { return it }

        if (source.localSearch) {
            val cards = localSearch(source, kw)
            cachePut(listCache, cacheKey, cards)
            return cards
        }
        var result = fetchList(source, mapOf("ac" to "detail", "wd" to kw))
        if (result.isEmpty()) {
            // 接口搜索无结果:改为翻页本地匹配
            result = localSearch(source, kw)
        }
        cachePut(listCache, cacheKey, result)
        return result
    }

    /**
     * 本地多页搜索:在时间预算内拉取前 LOCAL_SEARCH_PAGES 页,按片名匹配关键词。
     */
    private suspend fun localSearch(source: MovieSource, kw: String): List<MovieCard> = withContext(Dispatchers.IO) {
        // MovieCoreLocalSearch.kt: a source whose first page is empty is not asked for the rest.
        localSearchBody(this@MovieCore, source, kw)
    }

    /**
     * 跨源搜索:各启用源并行搜索,单源超出预算按空结果处理。
     */
    suspend fun searchAll(keyword: String): List<SourceResult> = withContext(Dispatchers.IO) {
        coroutineScope {
            activeSources().map { s ->
                async {
                    val items = withTimeoutOrNull(SEARCH_SOURCE_BUDGET) {
                        searchGate.withPermit { searchIn(s, keyword) }
                    }.orEmpty()
                    SourceResult(s, items)
                }
            }.awaitAll()
        }
    }

    /** 拉取详情。TTL 15 分钟 */
    suspend fun detail(source: MovieSource, vodId: String): MovieDetail? = withContext(Dispatchers.IO) {
        val cacheKey = "${source.id}|$vodId"
        cacheGet(detailCache, cacheKey, DETAIL_TTL)?.let { return@withContext it }
        val obj = runCatching { getJson(source, mapOf("ac" to "detail", "ids" to vodId)) }.getOrNull()
            ?.optJSONArray("list")?.optJSONObject(0) ?: return@withContext null
        val result = toDetail(obj, source)
        cachePut(detailCache, cacheKey, result)
        result
    }

    /** 在其它启用源中查找同名影片 */
    suspend fun searchSources(title: String, exclude: MovieSource? = null): List<SourceMatch> =
        withContext(Dispatchers.IO) {
            val name = title.trim()
            activeSources().filter { it.id != exclude?.id }.map { s ->
                async {
                    val items = withTimeoutOrNull(SEARCH_SOURCE_BUDGET) {
                        searchGate.withPermit { searchIn(s, name) }
                    }.orEmpty()
                    items.firstOrNull { it.title == name }?.let { SourceMatch(s, it) }
                }
            }.awaitAll().filterNotNull()
        }

    // ===== 请求与解析 =====

    /** 拉取卡片列表;失败时标记源失败并返回空列表 */
    internal suspend fun fetchList(source: MovieSource, params: Map<String, String>): List<MovieCard> =
        withContext(Dispatchers.IO) {
            if (isDead(source)) return@withContext emptyList()
            gate.withPermit {
                val res = runCatching { getJson(source, params) }
                if (res.exceptionOrNull() != null) markDead(source)
                val obj = res.getOrNull() ?: return@withPermit emptyList()
                markAlive(source)
                val arr = obj.optJSONArray("list") ?: return@withPermit emptyList()
                (0 until arr.length()).mapNotNull { i -> arr.optJSONObject(i)?.let { toCard(it, source) } }
            }
        }

    private fun getJson(source: MovieSource, params: Map<String, String>): JSONObject {
        val query = params.entries.joinToString("&") { (k, v) -> "$k=${URLEncoder.encode(v, "UTF-8")}" }
        val base = source.base
        val url = if (base.endsWith("json.html")) {
            if (query.isEmpty()) base else "$base?$query"
        } else {
            (if (base.contains("?")) "$base&" else "$base?") + query
        }
        val conn = URL(url).openConnection() as HttpURLConnection
        conn.connectTimeout = 6000
        conn.readTimeout = 12000
        conn.instanceFollowRedirects = true
        conn.setRequestProperty("User-Agent", UA)
        conn.setRequestProperty("Accept", "application/json,text/plain,*/*")
        conn.setRequestProperty("Accept-Encoding", "identity")
        val code = conn.responseCode
        if (code !in 200..299) {
            conn.disconnect()
            error("HTTP $code")
        }
        val text = conn.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
        conn.disconnect()
        return JSONObject(text)
    }

    private fun toCard(o: JSONObject, source: MovieSource): MovieCard? {
        val name = o.optString("vod_name").trim()
        if (name.isEmpty()) return null
        val vodId = o.optInt("vod_id").toString().takeIf { it != "0" } ?: o.optString("vod_id")
        val score = o.optString("vod_score").takeUnless { it == "0.0" || it == "0" } ?: ""
        return MovieCard(
            vodId,
            source.id,
            source.name,
            name,
            o.optString("vod_pic"),
            o.optString("vod_year"),
            o.optString("vod_area"),
            score,
            o.optString("vod_remarks"),
        )
    }

    /** 解析详情:线路以 "$$$" 分隔,剧集以 "#" 分隔,每集为 "名称$地址" */
    private fun toDetail(o: JSONObject, source: MovieSource): MovieDetail {
        val from = o.optString("vod_play_from").split("$$$")
        val urls = o.optString("vod_play_url").split("$$$")
        val lines = ArrayList<MovieLine>()
        from.forEachIndexed { i, lineName ->
            val raw = urls.getOrNull(i) ?: ""
            if (raw.isBlank()) return@forEachIndexed
            val episodes = ArrayList<MovieEpisode>()
            raw.split('#').forEachIndexed { j, part ->
                if (part.isBlank()) return@forEachIndexed
                val idx = part.indexOf('$')
                val epName: String
                val epUrl: String
                if (idx >= 0) {
                    epName = part.substring(0, idx).trim()
                    epUrl = part.substring(idx + 1).trim()
                } else {
                    epName = "第${j + 1}集"
                    epUrl = part.trim()
                }
                if (epUrl.isNotEmpty()) {
                    episodes.add(MovieEpisode(epName.ifEmpty { "正片" }, epUrl))
                }
            }
            if (episodes.isNotEmpty()) {
                lines.add(MovieLine(lineName.ifBlank { "线路 ${i + 1}" }, episodes))
            }
        }
        val score = o.optString("vod_score").takeUnless { it == "0.0" || it == "0" } ?: ""
        return MovieDetail(
            o.optString("vod_id"),
            source.id,
            source.name,
            o.optString("vod_name").trim(),
            o.optString("vod_pic"),
            cleanHtml(o.optString("vod_content")),
            o.optString("vod_year"),
            o.optString("vod_area"),
            score,
            o.optString("vod_remarks"),
            lines,
        )
    }

    /** 简介去 HTML 标签并还原常见实体 */
    private fun cleanHtml(html: String): String {
        val withBreaks = Regex("<br\\s*/?>", RegexOption.IGNORE_CASE).replace(html, "\n")
        val plain = Regex("<[^>]+>").replace(withBreaks, "")
            .replace("&nbsp;", " ")
            .replace("&quot;", "\"")
            .replace("&#39;", "'")
            .replace("&amp;", "&")
        return Regex("[ \\t]+\\n").replace(plain, "\n").trim()
    }
}
