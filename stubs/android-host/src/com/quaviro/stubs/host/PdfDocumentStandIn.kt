// Host stand-in for Skia's PDF writer, the native document behind PdfDocument, which Robolectric
// does not create. Not part of the app; compiled as a test source root and taken by every
// Robolectric run through src/test/resources/robolectric.properties (shadows=).
package com.quaviro.stubs.host

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.pdf.PdfDocument
import java.io.OutputStream
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * Stand-in for the PDF writer behind [PdfDocument]: each page gets a canvas over a bitmap of the
 * page's size, and [writeTo] writes a valid PDF with one page per finished page at its
 * [PdfDocument.PageInfo] size. What was drawn stays out: the pages are blank.
 */
@Implements(PdfDocument::class)
class PdfDocumentStandIn {
    private val finished = mutableListOf<PdfDocument.PageInfo>()

    @Implementation
    protected fun startPage(info: PdfDocument.PageInfo): PdfDocument.Page =
        ReflectionHelpers.callConstructor(PdfDocument.Page::class.java,
            ClassParameter.from(Canvas::class.java, Canvas(Bitmap.createBitmap(info.pageWidth, info.pageHeight, Bitmap.Config.ARGB_8888))),
            ClassParameter.from(PdfDocument.PageInfo::class.java, info))

    @Implementation
    protected fun finishPage(page: PdfDocument.Page) {
        finished += page.info
    }

    @Implementation
    protected fun writeTo(out: OutputStream) = out.write(pdf(finished.map { it.pageWidth to it.pageHeight }))

    @Implementation
    protected fun close() = finished.clear()

    companion object {
        /** Catalog, page tree, one blank page per (width, height), then the cross-reference table with byte offsets. */
        fun pdf(sizes: List<Pair<Int, Int>>): ByteArray {
            val kids = sizes.indices.joinToString(" ") { "${it + 3} 0 R" }
            val objects = listOf("<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [$kids] /Count ${sizes.size} >>") +
                sizes.map { (w, h) -> "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 $w $h] >>" }
            val pdf = StringBuilder("%PDF-1.4\n")
            val offsets = objects.mapIndexed { i, body -> pdf.length.also { pdf.append("${i + 1} 0 obj\n$body\nendobj\n") } }
            val xref = pdf.length
            pdf.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
            offsets.forEach { pdf.append("%010d 00000 n \n".format(it)) }
            pdf.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
            return pdf.toString().toByteArray(Charsets.US_ASCII)
        }
    }
}
