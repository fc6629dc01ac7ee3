/*
 * Models a parsed Markdown document as a closed set of block kinds, so code that handles blocks
 * can match each kind exhaustively; lists carry MdItem entries, and tables keep header cells apart
 * from body rows.
 */
package com.quaviro.toolbox.ui.screens.notes

sealed interface MdBlock {
    data class Heading(val level: Int, val text: String) : MdBlock
    data class Paragraph(val text: String) : MdBlock
    data class Ordered(val items: List<MdItem>, val start: Int) : MdBlock
    data class Bullet(val items: List<MdItem>) : MdBlock
    data class Quote(val text: String) : MdBlock
    data class Code(val lang: String, val code: String) : MdBlock
    data class Mermaid(val code: String) : MdBlock
    data class Math(val tex: String) : MdBlock
    data class Table(val header: List<String>, val rows: List<List<String>>) : MdBlock
    data object Hr : MdBlock
}
