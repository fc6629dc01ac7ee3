/*
 * Built-in sample plugin tool that counts the characters, non-whitespace characters and lines of
 * typed text. The host calls render to build a UiNode tree from the string values in ctx.state. It
 * calls onAction when the input, the switch or the button fires. onAction writes the new value
 * into ctx.state and then calls invalidate, so the host renders the tree again with the updated
 * counts.
 */
package com.quaviro.toolbox.plugin

import com.quaviro.toolbox.plugin.api.Button
import com.quaviro.toolbox.plugin.api.Card
import com.quaviro.toolbox.plugin.api.Column
import com.quaviro.toolbox.plugin.api.DeclarativeTool
import com.quaviro.toolbox.plugin.api.Divider
import com.quaviro.toolbox.plugin.api.Input
import com.quaviro.toolbox.plugin.api.KeyValue
import com.quaviro.toolbox.plugin.api.LocalizedText
import com.quaviro.toolbox.plugin.api.PluginContext
import com.quaviro.toolbox.plugin.api.Spacer
import com.quaviro.toolbox.plugin.api.SwitchRow
import com.quaviro.toolbox.plugin.api.Text
import com.quaviro.toolbox.plugin.api.UiNode

/** 文字统计插件（工具）：输入文字，实时算字符数 / 去空白后字数 / 行数。
 *
 * 整个界面声明为 [UiNode] 树，状态由 [PluginContext.state] 持有，
 * 事件经 [onAction] 处理后 invalidate 重新求值树。 */
internal object WordCountTool : DeclarativeTool {
    override val id = "demo.wordcount"
    override val icon = "text"
    override val title = LocalizedText.of("文字统计", "Word count")
    override val description = LocalizedText.of(
        "输入文字，实时统计字符与行数（内置示例插件）",
        "Count characters and lines as you type (built-in sample)",
    )

    override fun render(ctx: PluginContext): UiNode {
        // With no stored text yet the string is empty, so every count starts at zero.
        val text = ctx.state["text"] ?: ""
        val chars = text.length
        val charsNoSpace = text.count { !it.isWhitespace() }
        // lines() splits on line breaks and keeps a trailing empty piece, so "a\nb" gives 2 and
        // "a\nb\n" gives 3. Empty text is special-cased to 0 because "".lines() returns one
        // element.
        val lines = if (text.isEmpty()) 0 else text.lines().size
        // Only the exact string "false" hides the details; a missing key or any other value shows
        // them, so details are on by default.
        val showDetail = ctx.state["detail"] != "false"

        return Column(
            buildList {
                // The input's id "input" is the actionId whose value onAction stores as the new
                // text.
                add(Input("input", text, LocalizedText.of("在这里输入…", "Type here…")))
                add(Spacer(6))
                add(
                    Card(
                        Column(buildList {
                            add(KeyValue(LocalizedText.of("字符数", "Characters"), LocalizedText.of(chars.toString())))
                            add(Spacer(4))
                            add(
                                KeyValue(
                                    LocalizedText.of("不含空白", "No whitespace"),
                                    LocalizedText.of(charsNoSpace.toString()),
                                ),
                            )
                            add(Spacer(4))
                            add(KeyValue(LocalizedText.of("行数", "Lines"), LocalizedText.of(lines.toString())))
                            if (showDetail) {
                                add(
                                    Column(
                                        mutableListOf(
                                            Divider,
                                            Text(
                                                LocalizedText.of(
                                                    "这段文字来自插件，不是宿主硬编码。",
                                                    "Rendered by a plugin, not the host.",
                                                ),
                                                muted = true,
                                            ),
                                        ),
                                    ),
                                )
                            } else {
                                // This keeps the card's column at six children whether or not the
                                // detail block is shown.
                                add(Spacer(0))
                            }
                        }),
                        title = LocalizedText.of("统计结果", "Result"),
                    ),
                )
                // The "detail" action flips the stored flag.
                add(
                    SwitchRow(
                        label = LocalizedText.of("显示详细说明", "Show details"),
                        actionId = "detail",
                        checked = showDetail,
                    ),
                )
                add(Button(LocalizedText.of("清空", "Clear"), actionId = "clear", primary = true))
            },
        )
    }

    /**
     * For "detail" the value is stored unchanged, which is why render hides the details only when
     * it equals "false". The value is not read for "clear".
     */
    override fun onAction(ctx: PluginContext, actionId: String, value: String) {
        when (actionId) {
            "input" -> ctx.state += "text" to value
            "clear" -> {
                ctx.state += "text" to ""
                ctx.toast(LocalizedText.of("已清空", "Cleared"))
            }
            "detail" -> ctx.state += "detail" to value
        }
        // This runs for every action, unknown ids included, so the host re-renders after each
        // onAction call.
        ctx.invalidate()
    }
}
