package com.quaviro.toolbox.data.esports

/** A single esports news item. [summary] may be blank. */
data class EsportsArticle(
    val id: String,
    val title: String,
    val summary: String,
    val source: String,
    val imageUrl: String,
    val link: String,
    val publishedAt: String,
    val publishedAtMillis: Long,
    val topic: EsportsTopic
)
