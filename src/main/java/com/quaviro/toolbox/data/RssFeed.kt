package com.quaviro.toolbox.data

/**
 * RSS订阅源
 */
data class RssFeed(
    val id: String,
    val url: String,                    // RSS订阅URL
    val title: String,                  // 订阅源标题
    val description: String = "",       // 订阅源描述
    val siteUrl: String = "",           // 网站URL
    val iconUrl: String = "",           // 图标URL
    val lastFetchedAt: Long = 0,        // 最后获取时间
    val createdAt: Long = System.currentTimeMillis(),
)
