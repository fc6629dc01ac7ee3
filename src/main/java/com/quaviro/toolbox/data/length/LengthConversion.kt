package com.quaviro.toolbox.data.length

/// 换算快照：解析状态 + 预渲染好的结果/比例 + 换算值表。
data class LengthConversion(
    /// 输入解析状态
    val parse: LengthParse,
    /// 渲染好的核心结果
    val resultText: String,
    /// 纯小数形式的结果
    val plainResult: String,
    /// 比例串
    val ratioText: String,
    /// 换算值表
    val values: Map<String, String>,
) {
    /// 便利判定:是否为错误态(见 [LengthParse.Invalid])
    val invalid: Boolean get() = parse is LengthParse.Invalid

    /// 便利判定:是否可导出主结果。
    val hasResult: Boolean get() = parse is LengthParse.Value && plainResult.isNotEmpty()
}
