/*
 * Opens a stored PDF read-only and renders its pages to bitmaps at a requested width, keeping up
 * to five recent results. render and close lock on the same instance, so the renderer and the
 * cache are never touched by two threads at once. close recycles the bitmaps still in the cache,
 * so callers must stop drawing bitmaps they got from render once it has run.
 */
package com.quaviro.toolbox.ui.screens.pdf

import android.content.Context
import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import com.quaviro.toolbox.data.pdf.PdfItem
import com.quaviro.toolbox.data.pdf.PdfStore
import kotlin.math.roundToInt

/** 持有 [PdfRenderer]，按需渲染页面并以先进先出方式缓存少量位图。 */
internal class PdfHandle(context: Context, item: PdfItem) {
    private val pfd = ParcelFileDescriptor.open(PdfStore.fileOf(context, item), ParcelFileDescriptor.MODE_READ_ONLY)
    /**
     * If the renderer constructor throws, the descriptor is closed and the exception is rethrown,
     * so a failed open does not leak it.
     */
    private val renderer = runCatching { PdfRenderer(pfd) }.onFailure { runCatching { pfd.close() } }.getOrThrow()
    /**
     * Iteration follows insertion order and a cache hit does not reorder it, so eviction is
     * first-in-first-out.
     */
    private val cache = LinkedHashMap<String, Bitmap>()

    val pageCount: Int = renderer.pageCount

    fun render(index: Int, width: Int): Bitmap? = synchronized(this) {
        // Caches each page separately per width, e.g. "3@1080".
        val key = "$index@$width"
        // A recycled entry is skipped and rendered again, which overwrites the stale entry.
        cache[key]?.takeIf { !it.isRecycled }?.let { return it }
        // Any failure while opening the page, allocating or rendering makes render return null.
        runCatching {
            val page = renderer.openPage(index)
            try {
                // Keeps the aspect ratio: a 612×792 page at width 1080 gives 1080*792/612 ≈
                // 1397.6, rounded to 1398, and never less than 1.
                val h = (width.toFloat() * page.height / page.width).roundToInt().coerceAtLeast(1)
                val bitmap = Bitmap.createBitmap(width, h, Bitmap.Config.ARGB_8888)
                // Fills the bitmap with white, so areas the page does not paint are white instead
                // of transparent.
                bitmap.eraseColor(android.graphics.Color.WHITE)
                page.render(bitmap, null, null, if (width > 1600) PdfRenderer.Page.RENDER_MODE_FOR_PRINT else PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                cache[key] = bitmap
                // A sixth entry evicts the first one inserted, without recycling the evicted
                // bitmap.
                if (cache.size > 5) cache.keys.firstOrNull()?.let { cache.remove(it) }
                bitmap
            } finally {
                // 关闭页面时的异常被忽略
                runCatching { page.close() }
            }
        }.getOrNull()
    }

    fun close() {
        synchronized(this) {
            // Each step is wrapped separately, so one failing release does not stop the rest.
            cache.values.forEach { runCatching { it.recycle() } }
            cache.clear()
            runCatching { renderer.close() }
            runCatching { pfd.close() }
        }
    }
}
