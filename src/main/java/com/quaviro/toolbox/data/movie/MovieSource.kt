package com.quaviro.toolbox.data.movie

/**
 * 影视数据源：[id] 标识，[name] 展示名，[base] 源根地址。
 */
data class MovieSource(
    val id: String,
    val name: String,
    val base: String,
    /** 本地搜索标记，默认 false。 */
    val localSearch: Boolean = false,
)
