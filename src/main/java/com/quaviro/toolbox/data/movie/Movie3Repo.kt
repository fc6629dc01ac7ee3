/*
 * Keeps the movie source list for one mode: a fixed built-in set plus sources taken from several
 * public JSON config files, checked live and cached in SharedPreferences. init loads the prefs
 * handle, the last refresh time and the cached list. Without init, refresh still runs but nothing
 * is saved. refresh downloads all config files in parallel, then parses and filters their site
 * entries. It probes up to 48 of them with at most 8 at once, and merges the ones that answer
 * behind the built-ins, bumps generation and writes the list back.
 */
package com.quaviro.toolbox.data.movie

import android.content.Context
import android.content.SharedPreferences
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import org.json.JSONArray
import org.json.JSONObject

/**
 * "源3 自动更新"模式的源仓库：从公开 TVBox 配置合集（首选 gh-proxy 镜像，带直连兜底）
 * 拉取 CMS 资源站，经探活校验后与内置源合并。
 *
 * - 约 12 小时自动刷新（[shouldAutoRefresh]）+ 手动刷新（[refresh]）。
 * - 通过 [generation] 通知界面刷新列表（源列表本身由仓库单例统一持有）。
 */
object Movie3Repo {
    /**
     * KEY_SOURCES holds the list as a JSON array of {id, name, base} objects, and KEY_REFRESHED_AT
     * holds the epoch millis of the last refresh.
     */
    private const val PREFS = "movie3_repo"
    private const val KEY_SOURCES = "sources"
    private const val KEY_REFRESHED_AT = "refreshed_at"
    private const val UA = "Mozilla/5.0 (Linux; Android 14) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.6099.144 Mobile Safari/537.36"

    /** 配置合集源：首选 gh-proxy 代理的 raw 镜像，其后原始直连兜底。 */
    private val CONFIG_URLS = listOf(
        "https://gh-proxy.com/https://raw.githubusercontent.com/config-owner-a/look-look/refs/heads/main/looklook.json",
        "https://raw.githubusercontent.com/config-owner-a/look-look/refs/heads/main/looklook.json",
        // 国内镜像（jsdmirror）+ 原始直连，作为更多候选。
        "https://cdn.jsdmirror.com/gh/config-owner-b/tvyuan@master/tvbox_full.json",
        "https://raw.githubusercontent.com/config-owner-b/tvyuan/master/tvbox_full.json",
    )

    /** 内置自动3源，兜住首启/离线。 */
    private val BUILTIN = listOf(
        MovieSource("m3_suoni", "索尼", "https://suoniapi.com/api.php/provide/vod/"),
        MovieSource("m3_maotai", "茅台", "https://caiji.maotaizy.cc/api.php/provide/vod"),
        MovieSource("m3_tianya", "天涯", "https://ty.tyyszy5.com/api.php/provide/vod/"),
    )

    /**
     * Always starts with the BUILTIN ids, since both init and refresh build it with merge(BUILTIN,
     * ...). It is replaced as a whole list, so readers always see one complete list.
     */
    @Volatile
    var sources: List<MovieSource> = BUILTIN
        private set

    @Volatile
    private var refreshedAt: Long = 0L

    /** 源列表更新后自增，供界面据此刷新。 */
    @Volatile
    var generation: Int = 0
        private set

    /**
     * Stays null until init runs; every read and write goes through ?., so an uninitialised repo
     * just skips caching.
     */
    private var prefs: SharedPreferences? = null
    private var initialized = false

    /** 进程内幂等初始化：恢复上次缓存源与刷新时间。 */
    fun init(context: Context) {
        // Repeat calls do nothing, so a later call with another Context does not reload the cache.
        if (initialized) return
        initialized = true
        prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // Restoring this lets shouldAutoRefresh compare against 12 h = 43,200,000 ms across
        // restarts; 0 means never refreshed and forces a refresh.
        refreshedAt = prefs?.getLong(KEY_REFRESHED_AT, 0L) ?: 0L
        // Cached entries sharing an id with a built-in are dropped, so the built-in definition
        // wins over any stored copy.
        sources = merge(BUILTIN, readCached())
    }

    /** 距上次刷新超过 12 小时（或从未刷新）则应触发自动更新。 */
    fun shouldAutoRefresh(): Boolean =
        refreshedAt <= 0L || System.currentTimeMillis() - refreshedAt > 12L * 60L * 60L * 1000L

    /**
     * 从配置合集抓取候选 → 探活校验 → 并集（内置兜底 + 校验通过项）→ 落盘 → 自增 generation。
     * 返回最终源数量（含内置兜底）。拉取失败或全不通时只剩内置源。
     */
    suspend fun refresh(): Int = withContext(Dispatchers.IO) {
        // Any fetch failure gives an empty candidate list, so refresh still completes with only
        // the built-ins.
        val candidates = try { fetchConfigs() } catch (e: Exception) { emptyList() }
        // 只探活前 48 条候选，保持每次刷新耗时有界。
        val picked = candidates.take(48)
        // 同时最多 8 个探活连接。
        val sem = Semaphore(8)
        // Results are awaited in launch order, so alive keeps the candidate order, not the order
        // in which probes finish.
        val alive = coroutineScope {
            picked.map { s ->
                async {
                    sem.withPermit { if (probe(s)) s else null }
                }
            }.mapNotNull { it.await() }
        }
        // A probed source whose id matches a built-in is discarded here.
        val merged = merge(BUILTIN, alive)
        sources = merged
        refreshedAt = System.currentTimeMillis()
        // Incremented only after sources is assigned, so a UI that sees the new generation reads
        // the new list.
        generation++
        persist(merged)
        merged.size
    }

    /** 并发拉取全部配置合集并返回去重后的可用源（全失败返回空）。 */
    private suspend fun fetchConfigs(): List<MovieSource> = coroutineScope {
        // 任一份失败只丢该份，不影响其它。
        val jobs = CONFIG_URLS.map { configUrl ->
            async {
                // A network or parse error in one config file is swallowed here and turns that
                // file into an empty list.
                runCatching { parseConfig(fetchText(configUrl)) }.getOrElse { emptyList() }
            }
        }
        val all = ArrayList<MovieSource>()
        // Appending in CONFIG_URLS order means earlier files win when normalizeAll drops later
        // entries with the same host.
        for (j in jobs) all.addAll(j.await())
        normalizeAll(all)
    }

    /** 解析 TVBox 配置 JSON → CMS 源（type=1、api 为 http(s)）。 */
    private fun parseConfig(text: String): List<MovieSource> {
        val root = JSONObject(text)
        // A file without a sites array adds nothing. Entries below are skipped if they are not
        // objects, not type 1, or lack an http(s) api.
        val sitesArr = root.optJSONArray("sites") ?: return emptyList()
        val out = ArrayList<MovieSource>()
        for (i in 0 until sitesArr.length()) {
            val obj = sitesArr.optJSONObject(i) ?: continue
            if (obj.optInt("type", -1) != 1) continue
            // The id comes from this normalised base as its lowercased hashCode in unsigned hex,
            // so a hashCode of -1 gives m3_ffffffff.
            val base = normalizeBase(obj.optString("api").trim()) ?: continue
            val name = cleanName(obj.optString("name").ifBlank { obj.optString("key") })
            out += MovieSource(idFor(base), name, base)
        }
        return out
    }

    /** 与内置/手动源按域名去重，并去同源重复（给公开合集用）。 */
    private fun normalizeAll(list: List<MovieSource>): List<MovieSource> {
        val taken = HashSet<String>()
        // Hosts already used by the other two source lists or the built-ins are marked first, so
        // harvested entries never repeat them.
        taken += (MovieApi.sources + Movie2Api.sources + BUILTIN).mapNotNull { s ->
            runCatching { java.net.URL(s.base).host.lowercase(Locale.ROOT) }.getOrNull()
        }
        // 最多保留 60 条。
        val out = ArrayList<MovieSource>()
        for (s in list) {
            val host = runCatching { java.net.URL(s.base).host.lowercase(Locale.ROOT) }.getOrNull() ?: continue
            if (host in taken) continue
            // The cap is checked after host filtering, so skipped duplicates do not count toward
            // the 60 kept entries.
            if (out.size >= 60) break
            taken += host
            out += s
        }
        return out
    }

    private fun normalizeBase(api: String): String? {
        var b = api.trim()
        if (!b.startsWith("http://") && !b.startsWith("https://")) return null
        b = b.substringBefore("?")
        b = b.replace(Regex("(?i)/at/(json|xml|josn)/?$"), "/")
        b = b.replace(Regex("(?i)/at/(json|xml|josn)$"), "")
        // The trailing slash makes ".../vod" and ".../vod/" derive the same id.
        if (!b.endsWith("/")) b += "/"
        return b
    }

    /** 移除方括号标签与大部分 emoji，保留文字/数字/连字符/·，并截短。 */
    private fun cleanName(raw: String): String {
        var n = raw.replace(Regex("^\\[[^\\]]*\\]\\s*"), "")  // 去 "[VIP]" 前缀
        n = n.replace(Regex("[^\\p{L}\\p{N}\\p{IsHan}·\\-\\s]"), "") // 去 emoji/符号，保留文字/数字/汉字/·/-/空格
        n = n.replace(Regex("\\s+"), " ").trim()
        // If stripping removes everything, the trimmed raw text is used, and the placeholder only
        // when that is blank too.
        if (n.isBlank()) n = raw.trim().ifBlank { "未命名源" }
        return n.take(18)
    }

    /** 无显式 id 的源由 base 派生稳定 id。 */
    private fun idFor(base: String): String = "m3_" + base.lowercase(Locale.ROOT).hashCode().toUInt().toString(16)

    /**
     * 探活：取第一页详情，要求 HTTP 2xx、响应非空，且 JSON 中的 list 非空。
     */
    private fun probe(source: MovieSource): Boolean = runCatching {
        // For example, ".../vod/" becomes ".../vod/?ac=detail&pg=1", while a base that already has
        // a query gets "&" instead.
        val sep = if (source.base.contains("?")) "&" else "?"
        val url = URL(source.base + sep + "ac=detail&pg=1")
        val conn = (url.openConnection() as HttpURLConnection).apply {
            connectTimeout = 5_000
            readTimeout = 6_000
            instanceFollowRedirects = true
            setRequestProperty("User-Agent", UA)
            setRequestProperty("Accept", "application/json,text/plain,*/*")
            // 显式不接受压缩，按明文读取 body。
            setRequestProperty("Accept-Encoding", "identity")
        }
        val code = conn.responseCode
        // A non-2xx code leaves the body empty, which fails the probe below.
        val body = if (code in 200..299) conn.inputStream.use { it.readBytes().toString(Charsets.UTF_8) } else ""
        conn.disconnect()
        if (body.isBlank()) return@runCatching false
        // Passes only for a JSON object with a non-empty list array; invalid JSON counts as empty.
        // Any exception in the probe, timeouts included, yields false.
        val list = runCatching { JSONObject(body).optJSONArray("list") }.getOrNull()
        (list?.length() ?: 0) > 0
    }.getOrDefault(false)

    private fun fetchText(url: String): String {
        val conn = (URL(url).openConnection() as HttpURLConnection).apply {
            connectTimeout = 8_000
            readTimeout = 15_000
            instanceFollowRedirects = true
            setRequestProperty("User-Agent", UA)
            setRequestProperty("Accept", "application/json,text/plain,*/*")
        }
        val code = conn.responseCode
        // The exception is caught by fetchConfigs' runCatching, which treats this file as empty.
        if (code !in 200..299) { conn.disconnect(); throw IllegalStateException("HTTP $code") }
        val text = conn.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
        conn.disconnect()
        return text
    }

    /** 按 id 去重合并，primary 优先。 */
    private fun merge(primary: List<MovieSource>, extra: List<MovieSource>): List<MovieSource> {
        val out = ArrayList<MovieSource>()
        val seen = HashSet<String>()
        // seen.add returns false for an id already present, so the first occurrence in
        // primary-then-extra order is kept.
        for (s in primary + extra) if (seen.add(s.id)) out += s
        return out
    }

    private fun readCached(): List<MovieSource> {
        // No stored value, prefs not yet set, or malformed JSON each give an empty list.
        val raw = prefs?.getString(KEY_SOURCES, null) ?: return emptyList()
        return runCatching {
            val arr = JSONArray(raw)
            val out = ArrayList<MovieSource>()
            for (i in 0 until arr.length()) {
                val o = arr.optJSONObject(i) ?: continue
                val id = o.optString("id"); val name = o.optString("name"); val base = o.optString("base")
                // Entries without an id or base are skipped; a blank name is kept as it is.
                if (id.isBlank() || base.isBlank()) continue
                out += MovieSource(id, name, base)
            }
            out
        }.getOrDefault(emptyList())
    }

    private fun persist(list: List<MovieSource>) {
        val arr = JSONArray()
        for (s in list) arr.put(JSONObject().put("id", s.id).put("name", s.name).put("base", s.base))
        // apply writes in the background. It saves the timestamp refresh just set, which init
        // reads back for shouldAutoRefresh.
        prefs?.edit()?.putString(KEY_SOURCES, arr.toString())?.putLong(KEY_REFRESHED_AT, refreshedAt)?.apply()
    }
}
