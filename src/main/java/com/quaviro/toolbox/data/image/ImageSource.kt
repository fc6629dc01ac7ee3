package com.quaviro.toolbox.data.image

/// 一个图源:名字 + 入口站点 + 是否翻页 + 防盗链所需的 Referer。
data class ImageSource(
    val id: String,
    val name: String,
    val siteUrl: String,
    /// true = 支持翻页
    val paged: Boolean,
    /// 防盗链所需的 Referer
    val referer: String,
)
