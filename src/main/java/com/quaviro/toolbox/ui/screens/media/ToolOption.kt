/*
 * Describes a tool parameter as one of three cases: a choice, text or a toggle. Each case has a
 * key and a label, and the sealed interface lets a when over them be exhaustive.
 */
package com.quaviro.toolbox.ui.screens.media

/** 工具的可配置参数。 */
sealed interface ToolOption {
    val key: String
    val label: String

    /** 单选：labels 为各选项文字，defaultIndex 为默认下标。 */
    data class Choice(
        override val key: String,
        override val label: String,
        val labels: List<String>,
        val defaultIndex: Int = 0
    ) : ToolOption

    /** 文本输入。 */
    data class Text(
        override val key: String,
        override val label: String,
        val default: String = ""
    ) : ToolOption

    /** 开关。 */
    data class Toggle(
        override val key: String,
        override val label: String,
        val default: Boolean = false
    ) : ToolOption
}
