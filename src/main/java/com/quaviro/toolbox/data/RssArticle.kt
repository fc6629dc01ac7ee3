/*
 * Holds one feed article as an immutable value; feedId links it to its feed, and read and starred
 * default to false.
 */
package com.quaviro.toolbox.data

data class RssArticle(
    val id: String,
    val feedId: String,
    val title: String,
    val link: String,
    val author: String = "",
    val publishedAt: Long = 0L,
    val summary: String = "",
    val contentHtml: String = "",
    val imageUrl: String = "",
    val read: Boolean = false,
    val starred: Boolean = false
)
