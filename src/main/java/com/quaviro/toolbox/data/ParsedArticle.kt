/*
 * One article's fields as parsed from a feed, with its publish time held as a Long.
 */
package com.quaviro.toolbox.data

data class ParsedArticle(
    val title: String,
    val link: String,
    val author: String,
    val publishedAt: Long,
    val summary: String,
    val contentHtml: String,
    val imageUrl: String,
)
