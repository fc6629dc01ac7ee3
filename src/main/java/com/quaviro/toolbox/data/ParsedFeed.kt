/*
 * A parsed feed's metadata and its articles, with the URL it was read from.
 */
package com.quaviro.toolbox.data

data class ParsedFeed(
    val sourceUrl: String,
    val title: String,
    val description: String,
    val siteUrl: String,
    val iconUrl: String,
    val articles: List<ParsedArticle>,
)
