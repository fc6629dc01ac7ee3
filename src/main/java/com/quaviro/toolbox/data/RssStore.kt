/*
 * Keeps the RSS reader's feeds and articles in memory as Compose state and mirrors each list to a
 * private SharedPreferences file as a JSON array. `init` must run first: it loads both lists once,
 * and until then `prefs` is null, so changes stay in memory only. Every mutation replaces the
 * whole list in state, which notifies Compose readers, then rewrites that list's full JSON.
 * Lookups and filtered views read the current snapshot.
 */
package com.quaviro.toolbox.data

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.mutableStateOf
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

object RssStore {
    private const val PREFS = "rss_reader"
    private const val K_FEEDS = "feeds"
    private const val K_ARTICLES = "articles"
    /**
     * Cap on stored articles. When a merge goes over it, the oldest by `publishedAt` are dropped.
     */
    private const val MAX_ARTICLES = 800

    private var prefs: SharedPreferences? = null

    private val feedsState = mutableStateOf<List<RssFeed>>(emptyList())
    val feeds: List<RssFeed> get() = feedsState.value
    private val articlesState = mutableStateOf<List<RssArticle>>(emptyList())
    val articles: List<RssArticle> get() = articlesState.value

    /**
     * Kept only in memory and never persisted, so it is false again after a process restart.
     */
    var autoRefreshed = false

    fun init(context: Context) {
        // Later calls return at once, so the stored lists are loaded only once per process.
        if (prefs != null) return
        val p = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        prefs = p
        // Each list is parsed in its own `runCatching`, so malformed JSON under one key gives an
        // empty list for that key without losing the other.
        runCatching {
            feedsState.value = parseFeeds(p.getString(K_FEEDS, null))
        }.onFailure { feedsState.value = emptyList() }
        runCatching {
            articlesState.value = parseArticles(p.getString(K_ARTICLES, null))
        }.onFailure { articlesState.value = emptyList() }
    }

    fun feed(id: String): RssFeed? = feeds.find { it.id == id }
    fun article(id: String): RssArticle? = articles.find { it.id == id }
    fun feedByUrl(url: String): RssFeed? = feeds.find { it.url == url }

    fun articlesOf(feedId: String?): List<RssArticle> {
        // A null `feedId` means all feeds. Either way the result is sorted newest first.
        val base = if (feedId == null) articles else articles.filter { it.feedId == feedId }
        return base.sortedByDescending { it.publishedAt }
    }

    fun unreadCount(feedId: String): Int = articles.count { it.feedId == feedId && !it.read }
    fun unreadArticles(): List<RssArticle> = articles.filter { !it.read }.sortedByDescending { it.publishedAt }
    fun starredArticles(): List<RssArticle> = articles.filter { it.starred }.sortedByDescending { it.publishedAt }

    fun addFeed(feed: RssFeed) {
        feedsState.value = feeds + feed
        persistFeeds()
    }

    fun updateFeed(feed: RssFeed) {
        feedsState.value = feeds.map { if (it.id == feed.id) feed else it }
        persistFeeds()
    }

    fun removeFeed(id: String) {
        feedsState.value = feeds.filterNot { it.id == id }
        // Removing a feed also drops its articles, so none are left pointing at a missing feed.
        articlesState.value = articles.filterNot { it.feedId == id }
        persistFeeds(); persistArticles()
    }

    /** 合并抓取到的文章：按 link 去重，返回新增数量。 */
    fun mergeArticles(feedId: String, incoming: List<RssArticle>): Int {
        // Links are compared only within the same feed, so a link already stored under another
        // feed is still added. Two incoming items with the same link are both added. Example:
        // stored links {a, b} and incoming a, c give `toAdd` = [c] and a return of 1.
        val existing = articles.filter { it.feedId == feedId }
        val existingLinks = existing.associateBy { it.link }
        val toAdd = incoming.filter { existingLinks[it.link] == null }
        if (toAdd.isEmpty()) return 0
        var merged = articles + toAdd
        val feedIds = feeds.map { it.id }.toSet()
        // Articles whose `feedId` is not a current feed are dropped here, including incoming ones.
        merged = merged.filter { it.feedId in feedIds }
        if (merged.size > MAX_ARTICLES) {
            // Example: 790 stored plus 15 new makes 805, so the list is sorted newest first and
            // the 5 oldest are cut, which may include new items. The return value still counts all
            // 15.
            merged = merged.sortedByDescending { it.publishedAt }.take(MAX_ARTICLES)
        }
        articlesState.value = merged
        persistArticles()
        return toAdd.size
    }

    fun markRead(id: String) {
        // State is replaced and persisted even when the id is missing or the article is already
        // read.
        articlesState.value = articles.map {
            if (it.id == id && !it.read) it.copy(read = true) else it
        }
        persistArticles()
    }

    fun markAllRead(feedId: String? = null) {
        articlesState.value = articles.map {
            if (!it.read && (feedId == null || it.feedId == feedId)) it.copy(read = true) else it
        }
        persistArticles()
    }

    fun toggleStar(id: String) {
        articlesState.value = articles.map {
            if (it.id == id) it.copy(starred = !it.starred) else it
        }
        persistArticles()
    }

    fun updateArticle(article: RssArticle) {
        articlesState.value = articles.map { if (it.id == article.id) article else it }
        persistArticles()
    }

    /** 文章 id 由 feedId+link 的哈希与 link 长度（十六进制）拼成，内容相同则 id 稳定 */
    fun newArticleId(feedId: String, link: String): String =
        (feedId + "|" + link).hashCode().toUInt().toString(16) + link.length.toString(16)

    /**
     * Random, unlike article ids, which are derived from content.
     */
    fun newFeedId(): String = UUID.randomUUID().toString()

    private fun parseFeeds(raw: String?): List<RssFeed> {
        // Null or blank input gives an empty list. Malformed JSON throws, and `init` catches it.
        if (raw.isNullOrBlank()) return emptyList()
        val arr = JSONArray(raw)
        return buildList {
            for (i in 0 until arr.length()) {
                // Elements that are not objects are skipped. Missing fields fall back to empty
                // strings, 0 or false through the `opt` getters.
                val o = arr.optJSONObject(i) ?: continue
                add(
                    RssFeed(
                        o.optString("id"), o.optString("url"), o.optString("title"),
                        o.optString("description"), o.optString("siteUrl"), o.optString("iconUrl"),
                        o.optLong("lastFetchedAt"), o.optLong("createdAt")
                    )
                )
            }
        }
    }

    private fun parseArticles(raw: String?): List<RssArticle> {
        if (raw.isNullOrBlank()) return emptyList()
        val arr = JSONArray(raw)
        return buildList {
            for (i in 0 until arr.length()) {
                val o = arr.optJSONObject(i) ?: continue
                add(
                    RssArticle(
                        o.optString("id"), o.optString("feedId"), o.optString("title"),
                        o.optString("link"), o.optString("author"), o.optLong("publishedAt"),
                        o.optString("summary"), o.optString("contentHtml"), o.optString("imageUrl"),
                        o.optBoolean("isRead"), o.optBoolean("isStarred")
                    )
                )
            }
        }
    }

    /**
     * Serialises the whole current list. The key names must match the ones `parseFeeds` reads.
     */
    private fun persistFeeds() {
        val arr = JSONArray()
        feeds.forEach {
            arr.put(
                JSONObject()
                    .put("id", it.id).put("url", it.url).put("title", it.title)
                    .put("description", it.description).put("siteUrl", it.siteUrl)
                    .put("iconUrl", it.iconUrl).put("lastFetchedAt", it.lastFetchedAt)
                    .put("createdAt", it.createdAt)
            )
        }
        // Does nothing before `init`. `apply` writes to disk asynchronously.
        prefs?.edit()?.putString(K_FEEDS, arr.toString())?.apply()
    }

    private fun persistArticles() {
        val arr = JSONArray()
        articles.forEach {
            arr.put(
                JSONObject()
                    .put("id", it.id).put("feedId", it.feedId).put("title", it.title)
                    .put("link", it.link).put("author", it.author)
                    .put("publishedAt", it.publishedAt).put("summary", it.summary)
                    .put("contentHtml", it.contentHtml).put("imageUrl", it.imageUrl)
                    .put("isRead", it.read).put("isStarred", it.starred)
            )
        }
        // Rewrites all articles, up to `MAX_ARTICLES`, on every change.
        prefs?.edit()?.putString(K_ARTICLES, arr.toString())?.apply()
    }
}
