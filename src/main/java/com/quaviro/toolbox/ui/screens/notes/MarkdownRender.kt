/*
 * Turns a Markdown string into a flat list of MdBlock values and draws them with Compose.
 * parseMarkdown walks the text line by line, and the order of its checks sets which block kind
 * wins: blank line, fenced code, $$ math, rule, heading, quote, table, bullet or task list,
 * ordered list, and finally paragraph. MarkdownView parses once per string and sends each block to
 * its own composable. Every piece of visible text goes through InlineText and buildInline, which
 * apply inline styles and links. Taps on wiki links reach the caller's onWikiLink callback.
 */
package com.quaviro.toolbox.ui.screens.notes

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaviro.toolbox.ui.components.ThinDivider
import com.quaviro.toolbox.ui.components.themedCardTint

/**
 * Each pattern is used only through hits, find, matches or findAll below, and the code reads fixed
 * group numbers from them. For example, HEADING must have groups 1 and 2, TASK groups 2 and 3, and
 * INLINE groups 1 to 12.
 */
private val HR = Regex("")
private val HEADING = Regex("")
private val BULLET = Regex("")
private val TASK = Regex("")
private val ORDERED = Regex("")
private val QUOTE = Regex("")
private val FENCE = Regex("")
private val TABLE_SEP = Regex("")
private val INLINE = Regex("")

// A blank pattern matches nothing (as RandomTextApi.clean treats its blank ones).
private fun Regex.hits(line: String) = pattern.isNotEmpty() && containsMatchIn(line)

/**
 * A single index i walks the lines, and each block branch consumes its own lines and continues, so
 * i always points at the next unread line. Lines that no branch claims collect into a paragraph.
 * Input with only blank lines gives an empty list.
 */
fun parseMarkdown(markdown: String): List<MdBlock> {
    val lines = markdown.replace("\r\n", "\n").split(*charArrayOf())
    val blocks = mutableListOf<MdBlock>()
    val paragraph = mutableListOf<String>()

    // The buffered lines are joined with newlines, so a paragraph keeps its inner line breaks. It
    // is called before every block starts, so text above a block is never merged into it.
    fun flushParagraph() {
        if (paragraph.isNotEmpty()) {
            blocks += MdBlock.Paragraph(paragraph.joinToString("\n").trim())
            paragraph.clear()
        }
    }

    var i = 0
    while (i < lines.size) {
        val line = lines[i]
        val trimmed = line.trim()

        // A blank line ends the current paragraph and otherwise produces nothing.
        if (trimmed.isEmpty()) {
            flushParagraph()
            i++
            continue
        }

        // fenced code block
        if (FENCE.hits(line)) {
            flushParagraph()
            // The !! cannot fail, because hits just confirmed a match on this same line.
            val m = FENCE.find(line)!!
            // The closing line is the first later line whose trimmed text starts with this opening
            // marker. If no such line exists, the body runs to the end of the input.
            val fence = m.groupValues[1]
            // The language is lowercased, so "Mermaid" and "mermaid" route the same way.
            val lang = m.groupValues[2].lowercase()
            val body = StringBuilder()
            i++
            while (i < lines.size && !lines[i].trim().startsWith(fence)) {
                body.append(lines[i]).append('\n')
                i++
            }
            // This skips the closing fence. If the input ran out, i passes lines.size and the
            // outer loop simply ends.
            i++ // skip closing fence
            val code = body.toString().trimEnd(*charArrayOf())
            // The language picks the block type, for example "latex" becomes Math, "mermaid"
            // becomes Mermaid, and "kotlin" or "" becomes Code with that language.
            blocks += when (lang) {
                "math", "katex", "latex" -> MdBlock.Math(code)
                "mermaid" -> MdBlock.Mermaid(code)
                else -> MdBlock.Code(lang, code)
            }
            continue
        }

        // display math $$ ... $$
        if (trimmed == "\$\$") {
            // A $$ line opens display math, which runs until the next line whose trimmed text is
            // exactly $$, or to the end of the input.
            flushParagraph()
            val body = StringBuilder()
            i++
            while (i < lines.size && lines[i].trim() != "\$\$") {
                body.append(lines[i]).append('\n')
                i++
            }
            i++
            blocks += MdBlock.Math(body.toString().trim())
            continue
        }

        // matches needs the whole raw line, leading spaces included, to fit HR, unlike the hits
        // checks, which accept a match anywhere in the line.
        if (HR.matches(line)) {
            flushParagraph()
            blocks += MdBlock.Hr
            i++
            continue
        }

        if (HEADING.hits(line)) {
            flushParagraph()
            val m = HEADING.find(line)!!
            // The heading level is the length of group 1, so a three-character marker gives level
            // 3. Group 2, trimmed, is the text.
            blocks += MdBlock.Heading(m.groupValues[1].length, m.groupValues[2].trim())
            i++
            continue
        }

        if (QUOTE.hits(line)) {
            flushParagraph()
            val body = StringBuilder()
            // The loop starts at the current line, which already matches. It keeps group 1 of each
            // following quote line and stops at the first line that is not a quote, a blank line
            // included.
            while (i < lines.size && QUOTE.hits(lines[i])) {
                body.append(QUOTE.find(lines[i])!!.groupValues[1]).append('\n')
                i++
            }
            blocks += MdBlock.Quote(body.toString().trimEnd())
            continue
        }

        // A table needs a line containing '|' directly followed by a separator line. This is
        // checked before lists, so such a pair is never read as a list or a paragraph.
        if (isTableStart(lines, i)) {
            flushParagraph()
            val header = splitRow(lines[i])
            // This skips both the header line and the separator. Body rows continue while a line
            // is non-blank and contains '|'. Rows may differ in cell count, and TableBlock pads
            // them.
            i += 2
            val rows = mutableListOf<List<String>>()
            while (i < lines.size && lines[i].contains('|') && lines[i].isNotBlank()) {
                rows += splitRow(lines[i])
                i++
            }
            blocks += MdBlock.Table(header, rows)
            continue
        }

        if (BULLET.hits(line) || TASK.hits(line)) {
            flushParagraph()
            val items = mutableListOf<MdItem>()
            while (i < lines.size) {
                val cur = lines[i]
                // TASK is tried before BULLET, so a line that matches both becomes a task item.
                // Any mark other than a single space counts as checked. Plain bullets get checked
                // = null.
                val task = TASK.find(cur)
                val bullet = BULLET.find(cur)
                when {
                    task != null -> {
                        items += MdItem(task.groupValues[3].trim(), checked = task.groupValues[2] != " ")
                    }
                    bullet != null -> items += MdItem(bullet.groupValues[2].trim(), null)
                    else -> break
                }
                i++
            }
            blocks += MdBlock.Bullet(items)
            continue
        }

        if (ORDERED.hits(line)) {
            flushParagraph()
            val first = ORDERED.find(line)!!
            // Only the first item's number is used. If group 2 is "3", the items render as 3., 4.,
            // 5. whatever numbers they carry, and an unparsable value falls back to 1.
            val start = first.groupValues[2].toIntOrNull() ?: 1
            val items = mutableListOf<MdItem>()
            while (i < lines.size) {
                val m = ORDERED.find(lines[i]) ?: break
                items += MdItem(m.groupValues[3].trim())
                i++
            }
            blocks += MdBlock.Ordered(items, start)
            continue
        }

        // The raw line, untrimmed, is buffered. Trimming happens once, on the joined paragraph.
        paragraph += line
        i++
    }

    flushParagraph()
    return blocks
}

/**
 * This returns false on the last line, since a table needs a following separator line.
 */
private fun isTableStart(lines: List<String>, index: Int): Boolean {
    if (index + 1 >= lines.size) return false
    if (!lines[index].contains('|')) return false
    return TABLE_SEP.matches(lines[index + 1])
}

/**
 * Each resulting cell is trimmed, so spacing around the separators does not reach the rendered
 * text.
 */
private fun splitRow(row: String): List<String> =
    row.trim().trim(*charArrayOf()).split(*charArrayOf()).map { it.trim() }

/**
 * last marks the end of the previous match. Text between matches is appended unstyled, each match
 * is styled by the first non-empty group in the when order, and any text after the last match is
 * appended at the end.
 */
fun buildInline(
    text: String,
    accent: Color,
    codeBackground: Color,
    onWikiLink: (String) -> Unit,
): AnnotatedString = buildAnnotatedString {
    var last = 0
    // A blank INLINE pattern yields no matches, matching hits, so the whole text is appended
    // plain.
    for (m in if (INLINE.pattern.isEmpty()) emptySequence() else INLINE.findAll(text)) {
        if (m.range.first > last) append(text.substring(last, m.range.first))
        val g = m.groupValues
        when {
            // Group 1 is inline code: monospace on the code background colour.
            g[1].isNotEmpty() -> withStyle(
                SpanStyle(fontFamily = FontFamily.Monospace, background = codeBackground),
            ) { append(g[1]) }

            g[2].isNotEmpty() -> withStyle(SpanStyle(fontWeight = FontWeight.Bold)) { append(g[2]) }
            g[3].isNotEmpty() -> withStyle(SpanStyle(fontWeight = FontWeight.Bold)) { append(g[3]) }
            g[4].isNotEmpty() -> withStyle(
                SpanStyle(textDecoration = TextDecoration.LineThrough),
            ) { append(g[4]) }

            // Both groups get the accent colour, and the appended text is taken from group 5.
            g[5].isNotEmpty() || g[6].isNotEmpty() -> {
                val mark = g[5].ifEmpty { "" }
                withStyle(SpanStyle(color = accent)) { append("$mark") }
            }

            // Group 7 is the link text and group 8 the URL. A LinkAnnotation.Url is opened by
            // Compose's own link handling, not by onWikiLink.
            g[7].isNotEmpty() -> withLink(
                LinkAnnotation.Url(
                    url = g[8],
                    styles = TextLinkStyles(
                        style = SpanStyle(
                            color = accent,
                            textDecoration = TextDecoration.Underline,
                        ),
                    ),
                ),
            ) { append(g[7]) }

            // The target is trimmed, then used both as the tag and as the callback argument. For
            // example, group 9 " Foo " shows as "[[Foo]]" and calls onWikiLink("Foo").
            g[9].isNotEmpty() -> {
                val target = g[9].trim()
                withLink(
                    LinkAnnotation.Clickable(
                        tag = target,
                        styles = TextLinkStyles(
                            style = SpanStyle(
                                color = accent,
                                textDecoration = TextDecoration.Underline,
                            ),
                        ),
                        linkInteractionListener = { onWikiLink(target) },
                    ),
                ) { append("[[$target]]") }
            }

            g[10].isNotEmpty() -> withStyle(SpanStyle(fontStyle = FontStyle.Italic)) { append(g[10]) }
            g[11].isNotEmpty() -> withStyle(SpanStyle(fontStyle = FontStyle.Italic)) { append(g[11]) }
            g[12].isNotEmpty() -> withStyle(
                SpanStyle(color = accent, fontStyle = FontStyle.Italic, fontFamily = FontFamily.Serif),
            ) { append(g[12]) }
        }
        // range.last is inclusive, hence the +1 to resume right after the match.
        last = m.range.last + 1
    }
    if (last < text.length) append(text.substring(last))
}

@Composable
fun MarkdownView(
    markdown: String,
    modifier: Modifier = Modifier,
    onWikiLink: (String) -> Unit = {},
) {
    // The parse is keyed on the string alone. onWikiLink is not needed here, because parsing never
    // uses it.
    val blocks = remember(markdown) { parseMarkdown(markdown) }

    Column(modifier = modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        blocks.forEach { block ->
            when (block) {
                is MdBlock.Heading -> HeadingBlock(block, onWikiLink)

                is MdBlock.Paragraph -> InlineText(
                    text = block.text,
                    style = bodyStyle(),
                    onWikiLink = onWikiLink,
                )

                is MdBlock.Quote -> QuoteBlock(block, onWikiLink)

                is MdBlock.Code -> CodeBlock(block.lang, block.code)

                is MdBlock.Math -> MathBlockView(block.tex, false)

                is MdBlock.Mermaid -> MathBlockView(block.code, true)

                is MdBlock.Bullet -> ListBlock(block.items, start = null, onWikiLink)

                is MdBlock.Ordered -> ListBlock(block.items, start = block.start, onWikiLink)

                is MdBlock.Table -> TableBlock(block, onWikiLink)

                // Hr is matched by value rather than with "is", since it is a single object.
                MdBlock.Hr -> ThinDivider(modifier = Modifier.padding(vertical = 4.dp))
            }
        }
    }
}

/**
 * This is composable because it reads the current theme's onSurface colour.
 */
@Composable
private fun bodyStyle(): TextStyle =
    TextStyle(color = MaterialTheme.colorScheme.onSurface, fontSize = 14.sp, lineHeight = 22.sp)

@Composable
private fun InlineText(
    text: String,
    style: TextStyle,
    onWikiLink: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The theme's primary colour becomes the accent and surfaceVariant the inline code background.
    // The AnnotatedString is rebuilt on each recomposition.
    val colors = MaterialTheme.colorScheme
    Text(
        text = buildInline(text, colors.primary, colors.surfaceVariant, onWikiLink),
        modifier = modifier,
        style = style,
    )
}

@Composable
private fun HeadingBlock(
    block: MdBlock.Heading,
    onWikiLink: (String) -> Unit,
) {
    // Levels above 5 get 14.sp. Line height is 1.4 times the size, for example level 2 gives 21 ×
    // 1.4 = 29.4.sp. Levels 1 and 2 also get extra top padding.
    val size = when (block.level) {
        1 -> 24.sp
        2 -> 21.sp
        3 -> 18.sp
        4 -> 16.sp
        5 -> 15.sp
        else -> 14.sp
    }
    InlineText(
        text = block.text,
        style = TextStyle(
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = size,
            fontWeight = FontWeight.Bold,
            lineHeight = size * 1.4f,
        ),
        onWikiLink = onWikiLink,
        modifier = Modifier.padding(top = if (block.level <= 2) 6.dp else 2.dp),
    )
}

@Composable
private fun QuoteBlock(
    block: MdBlock.Quote,
    onWikiLink: (String) -> Unit,
) {
    Row(modifier = Modifier.fillMaxWidth()) {
        // A narrow, fixed-size accent bar sits to the left of the quoted text.
        Box(
            modifier = Modifier
                .width(3.dp)
                .height(24.dp)
                .background(MaterialTheme.colorScheme.primary, RoundedCornerShape(2.dp)),
        )
        Spacer(modifier = Modifier.width(10.dp))
        InlineText(
            text = block.text,
            style = bodyStyle().copy(color = MaterialTheme.colorScheme.onSurfaceVariant),
            onWikiLink = onWikiLink,
        )
    }
}

@Composable
private fun ListBlock(
    items: List<MdItem>,
    start: Int?,
    onWikiLink: (String) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        items.forEachIndexed { index, item ->
            Row(modifier = Modifier.fillMaxWidth()) {
                // A task's checked state takes priority over numbering. Ordered markers are start
                // + index, so start 3 at index 2 gives "5.".
                val marker = when {
                    item.checked == true -> ""
                    item.checked == false -> ""
                    start != null -> "${start + index}."
                    else -> ""
                }
                // The marker sits in a fixed 24.dp column, so item texts line up. Checked tasks
                // are drawn in the primary colour.
                Text(
                    text = marker,
                    modifier = Modifier.width(24.dp),
                    color = if (item.checked == true) {
                        MaterialTheme.colorScheme.primary
                    } else {
                        MaterialTheme.colorScheme.onSurfaceVariant
                    },
                    fontSize = 14.sp,
                    lineHeight = 22.sp,
                )
                InlineText(item.text, bodyStyle(), onWikiLink)
            }
        }
    }
}

@Composable
private fun TableBlock(
    block: MdBlock.Table,
    onWikiLink: (String) -> Unit,
) {
    // The column count is the wider of the header and the longest row. With a 2-cell header and a
    // 4-cell row the table has 4 columns, and shorter rows are padded with empty cells below.
    val cols = maxOf(block.header.size, block.rows.maxOfOrNull { it.size } ?: 0)
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        color = themedCardTint(),
    ) {
        // Each cell is a fixed 132.dp wide, so wide tables scroll sideways instead of squeezing.
        Column(
            modifier = Modifier
                .horizontalScroll(rememberScrollState())
                .padding(vertical = 6.dp),
        ) {
            // One local row composable draws both the header, in bold, and the body rows, keeping
            // their column widths identical.
            @Composable
            fun row(cells: List<String>, header: Boolean) {
                Row {
                    for (c in 0 until cols) {
                        val cell = if (c < cells.size) cells[c] else ""
                        InlineText(
                            text = cell,
                            style = bodyStyle().copy(
                                fontSize = 13.sp,
                                fontWeight = if (header) FontWeight.Bold else FontWeight.Normal,
                            ),
                            onWikiLink = onWikiLink,
                            modifier = Modifier
                                .width(132.dp)
                                .padding(horizontal = 10.dp, vertical = 6.dp),
                        )
                    }
                }
            }

            row(block.header, header = true)
            // The divider separates the header from the body rows.
            ThinDivider(modifier = Modifier.padding(horizontal = 8.dp))
            block.rows.forEach { cells ->
                row(cells, header = false)
            }
        }
    }
}

@Composable
private fun CodeBlock(lang: String, code: String) {
    // The clipboard is captured during composition, and the button copies the raw code text as
    // plain AnnotatedString.
    val clipboard = LocalClipboardManager.current
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        color = themedCardTint(),
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A blank language label falls back to "code".
                Text(
                    text = lang.ifBlank { "code" },
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 11.sp,
                )
                // The weighted spacer pushes the copy button to the right edge of the header row.
                Spacer(modifier = Modifier.weight(1f))
                Surface(
                    onClick = { clipboard.setText(AnnotatedString(code)) },
                    shape = RoundedCornerShape(8.dp),
                    color = MaterialTheme.colorScheme.surface,
                ) {
                    Text(
                        text = "复制",
                        modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
                        color = MaterialTheme.colorScheme.primary,
                        fontSize = 11.sp,
                    )
                }
            }
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = code,
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 12.sp,
                fontFamily = FontFamily.Monospace,
                lineHeight = 19.sp,
            )
        }
    }
}
