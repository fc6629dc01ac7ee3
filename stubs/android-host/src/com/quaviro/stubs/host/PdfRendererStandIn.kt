// Host stand-in for pdfium, the native PDF renderer behind SDK 35's PdfRenderer. Not part of the
// app; compiled as a test source root and taken by every Robolectric run through
// src/test/resources/robolectric.properties (shadows=).
package com.quaviro.stubs.host

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.pdf.LoadParams
import android.graphics.pdf.PdfProcessor
import android.graphics.pdf.RenderParams
import android.os.ParcelFileDescriptor
import java.io.FileInputStream
import java.io.IOException
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Stand-in for pdfium behind SDK 35's PdfRenderer (its PdfProcessor, whose native
 * PdfDocumentProxy Robolectric cannot load): the page count and sizes come from the `/Type /Page`
 * objects in the file's bytes, and pages render blank. A file without pages fails as pdfium does.
 */
@Implements(PdfProcessor::class, isInAndroidSdk = false)
class PdfRendererStandIn {
    private var sizes = listOf<Pair<Int, Int>>()

    @Implementation
    protected fun create(input: ParcelFileDescriptor, params: LoadParams?) {
        val text = String(FileInputStream(input.fileDescriptor).readBytes(), Charsets.ISO_8859_1)
        sizes = Regex("""/Type\s*/Page\b[^>]*""").findAll(text).map { page ->
            Regex("""/MediaBox\s*\[\s*0 0 (\d+) (\d+)""").find(page.value)?.destructured
                ?.let { (w, h) -> w.toInt() to h.toInt() } ?: (612 to 792)
        }.toList()
        if (sizes.isEmpty()) throw IOException("file not in PDF format or corrupted")
    }

    @Implementation protected fun getNumPages() = sizes.size
    @Implementation protected fun getPageWidth(page: Int) = sizes[page].first
    @Implementation protected fun getPageHeight(page: Int) = sizes[page].second
    @Implementation
    protected fun renderPage(page: Int, bitmap: Bitmap, clip: Rect?, transform: Matrix?, params: RenderParams, print: Boolean) = Unit
    @Implementation protected fun retainPage(page: Int) = Unit
    @Implementation protected fun releasePage(page: Int) = Unit
    @Implementation protected fun ensurePdfDestroyed() = Unit
}
