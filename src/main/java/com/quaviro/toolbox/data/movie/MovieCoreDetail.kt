/*
 * Loads one video's detail, reusing a cached copy up to fifteen minutes old.
 */
package com.quaviro.toolbox.data.movie

import org.json.JSONObject

internal suspend fun MovieCore.detail(source: MovieSource, vodId: String): MovieDetail? {
    val key = "detail|${source.id}|$vodId"
    cacheGet<MovieDetail>(detailCache, key, 15 * 60_000L)?.let { return it }
    val json = runCatching { getJson(source, mapOf("ac" to "detail", "ids" to vodId)) }
        .getOrNull() ?: return null
    // Only the first entry is used; a missing list yields null.
    val item = json.optJSONArray("list")?.optJSONObject(0) ?: return null
    return item.toDetail(source).also { cachePut(detailCache, key, it) }
}
