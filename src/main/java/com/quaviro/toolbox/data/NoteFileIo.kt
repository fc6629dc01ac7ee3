/*
 * Moves one note's title and markdown out of the app, or reads text back in. Clipboard and share
 * calls run on the caller's thread and report nothing. The two export functions switch to
 * Dispatchers.IO, create the note directory, write a file named from the title and return it
 * inside a Result, so an I/O or PDF failure arrives as a failed Result rather than a thrown
 * exception. readText reads a content Uri the same way.
 */
package com.quaviro.toolbox.data

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.pdf.PdfDocument
import android.net.Uri
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 笔记的文件读写：复制、分享、导出 Markdown / PDF（存入 [AppPaths.noteDir]）、读取导入的文本。 */
object NoteFileIo {

    /**
     * Each run of path-unsafe characters or whitespace becomes one underscore, and the name is cut
     * to 60 characters before the extension is added. For example, "My note: a/b" gives
     * "My_note_a_b.md". Notes with the same title map to the same file, so a later export replaces
     * the earlier one.
     */
    private fun fileName(note: Note, ext: String): String =
        note.displayTitle.replace(Regex("[\\\\/:*?\"<>|\\s]+"), "_").take(60) + ".$ext"

    fun copyToClipboard(context: Context, note: Note) {
        val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText(note.displayTitle, note.markdown))
    }

    fun share(context: Context, note: Note) {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, note.displayTitle)
            .putExtra(Intent.EXTRA_TEXT, note.markdown)
        // A failure to start the chooser, such as no matching activity, is caught and dropped.
        // FLAG_ACTIVITY_NEW_TASK lets the call start from a context that is not an Activity.
        runCatching { context.startActivity(Intent.createChooser(send, note.displayTitle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
    }

    suspend fun exportMarkdown(context: Context, note: Note): Result<File> = withContext(Dispatchers.IO) {
        runCatching {
            // mkdirs creates the directory if it does not exist. writeText writes UTF-8 and
            // overwrites any file with the same name.
            val file = File(AppPaths.noteDir.apply { mkdirs() }, fileName(note, "md"))
            file.writeText(note.markdown)
            file
        }
    }

    /** A4 页（595×842 pt），标题加正文按页宽折行，写满一页换下一页。 */
    suspend fun exportPdf(context: Context, note: Note): Result<File> = withContext(Dispatchers.IO) {
        runCatching {
            val file = File(AppPaths.noteDir.apply { mkdirs() }, fileName(note, "pdf"))
            val paint = TextPaint().apply { isAntiAlias = true; textSize = 12f }
            // The text width is 595 − 80 = 515 pt, which leaves the 40 pt MARGIN on both sides.
            val width = 595 - 2 * MARGIN
            // The end index, title length + 2 + markdown length, is exactly the length of the
            // joined string; the 2 counts the two newlines.
            val layout = StaticLayout.Builder.obtain("${note.displayTitle}\n\n${note.markdown}", 0,
                note.displayTitle.length + 2 + note.markdown.length, paint, width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL).build()
            val doc = PdfDocument()
            try {
                var line = 0
                var pageNo = 1
                do {
                    val page = doc.startPage(PdfDocument.PageInfo.Builder(595, 842, pageNo++).create())
                    val top = layout.getLineTop(line)
                    var end = line
                    // Adds lines while the bottom of line end, measured from the top of this
                    // page's first line, still fits in 842 − 80 = 762 pt. If not even the first
                    // line fits, the next step forces end past it, so the loop always advances and
                    // ends.
                    while (end < layout.lineCount && layout.getLineBottom(end) - top <= 842 - 2 * MARGIN) end++
                    if (end == line) end++
                    page.canvas.apply {
                        save()
                        // Shifts the canvas so that layout y = top lands at the 40 pt margin. With
                        // top = 762 on page 2, the layout is drawn 722 pt higher.
                        translate(MARGIN.toFloat(), (MARGIN - top).toFloat())
                        // After the translate, clip coordinates are in layout space. Limiting the
                        // clip to this page's lines keeps the next page's first line out of the
                        // bottom margin, because draw renders against the whole layout.
                        clipRect(0, top, width, layout.getLineBottom(end - 1))
                        layout.draw(this)
                        restore()
                    }
                    doc.finishPage(page)
                    // The do-while always emits at least one page, and each later page starts at
                    // the first line the previous page left out.
                    line = end
                } while (line < layout.lineCount)
                // The PDF is written only after every page is finished, replacing any existing
                // file's contents.
                file.outputStream().use { doc.writeTo(it) }
            } finally {
                // Closing in finally releases the document even when drawing or writing throws;
                // the exception still reaches runCatching.
                doc.close()
            }
            file
        }
    }

    suspend fun readText(context: Context, uri: Uri): Result<String> = withContext(Dispatchers.IO) {
        runCatching {
            // A null stream from the resolver throws IllegalArgumentException with the message
            // "empty", and that becomes a failed Result. Otherwise the whole input is read into
            // memory and decoded as UTF-8, with malformed bytes replaced.
            context.contentResolver.openInputStream(uri).use { requireNotNull(it) { "empty" }.readBytes().decodeToString() }
        }
    }

    /**
     * Margin in PDF points on all four sides. Both the text width and the usable page height
     * subtract 2 * MARGIN.
     */
    private const val MARGIN = 40
}
