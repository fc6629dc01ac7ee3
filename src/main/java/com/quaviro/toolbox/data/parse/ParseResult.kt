package com.quaviro.toolbox.data.parse

/**
 * 解析后的结构化结果
 */
data class ParseResult(
    val source: String,
    val endpoint: String,    // 实际请求的 URL
    val success: Boolean,
    val media: ParseMedia? = null,
    val message: String = "",
    val elapsedMs: Long = 0,
)
