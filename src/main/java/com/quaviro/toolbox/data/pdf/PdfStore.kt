/*
 * Keeps a library of imported PDFs in app-private storage, with each document copied to a
 * directory under filesDir and described by a JSON index file. Imports copy the picked Uri through
 * a content stream or, failing that, a file descriptor, then check it with PdfRenderer before
 * recording it. Every index change reloads the whole index, edits the list and rewrites the file,
 * so calls do not share cached state. Reading positions live separately in SharedPreferences,
 * keyed by item id, and are dropped when an item is removed.
 */
package com.quaviro.toolbox.data.pdf

import android.content.Context
import android.content.SharedPreferences
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.ParcelFileDescriptor
import com.quaviro.toolbox.data.media.ImageIo
import java.io.File
import java.io.FileInputStream
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

/**
 * 本地 PDF 文件仓库（PdfRenderer 只读模型）。
 * - 文件复制到 app 内部 `filesDir/pdfs/`
 * - 索引写入 `filesDir/pdfs/index.json`
 */
object PdfStore {

    /** 存放到 filesDir/pdfs 的目录（自动创建）。 */
    fun dir(context: Context): File {
        // mkdirs runs on every call and is harmless when the directory already exists, so callers
        // can write into the result directly.
        return File(context.filesDir, "pdfs").apply { mkdirs() }
    }

    fun fileOf(context: Context, item: PdfItem): File =
        File(dir(context), item.fileName)

    /** 加载索引 */
    fun load(context: Context): List<PdfItem> {
        val indexFile = File(dir(context), "index.json")
        // A missing index means an empty library rather than an error.
        if (!indexFile.exists()) return emptyList()
        // Any read or JSON failure discards the whole list, while single entries that are not
        // objects or have a blank id are just skipped by parse.
        return runCatching {
            val array = JSONArray(indexFile.readText())
            buildList {
                for (i in 0 until array.length()) parse(array.optJSONObject(i))?.let { add(it) }
            }
        }.getOrElse { emptyList() }
    }

    private fun saveAll(context: Context, items: List<PdfItem>) {
        val array = JSONArray()
        items.forEach { array.put(toJson(it)) }
        // The index is always rewritten in full, and a write failure is swallowed, leaving the
        // previous file in place.
        runCatching { File(dir(context), "index.json").writeText(array.toString()) }
    }

    /** 新条目插入到列表最前。 */
    fun add(context: Context, item: PdfItem) { saveAll(context, listOf(item) + load(context)) }

    fun markOpened(context: Context, id: String) {
        saveAll(
            context,
            load(context).map {
                // An unknown id leaves every entry unchanged, but the index is still rewritten.
                if (it.id == id) it.copy(lastOpenedAt = System.currentTimeMillis()) else it
            }
        )
    }

    fun remove(context: Context, id: String) {
        val items = load(context)
        // An unknown id returns before touching files, the index or the saved progress.
        val item = items.firstOrNull { it.id == id } ?: return
        runCatching { fileOf(context, item).delete() }
        saveAll(context, items.filter { it.id != id })
        progress(context).edit().remove(id).apply()
    }

    /** 阅读进度（上次阅读页码）。 */
    fun readProgress(context: Context, id: String): Int =
        progress(context).getInt(id, 0).coerceAtLeast(0)

    /**
     * Negative pages are stored as 0, and readProgress clamps again for values written elsewhere.
     */
    fun writeProgress(context: Context, id: String, page: Int) {
        progress(context).edit().putInt(id, page.coerceAtLeast(0)).apply()
    }

    private fun progress(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /**
     * 从用户选择的 [Uri] 复制到应用内部存储。
     * 成功返回 PdfItem（同名同大小的已有文件直接复用）；加密 / 损坏文件返回友好错误。
     */
    fun import(context: Context, uri: Uri): ImportResult {
        val displayName = sanitizeName(ImageIo.displayName(context, uri))
        val sizeBytes = ImageIo.fileSize(context, uri)

        // 若已存在同名（且大小一致）文件则复用（避免重复导入）
        val existing = load(context).firstOrNull {
            // Names match case-insensitively, and an unknown size (0 or less) matches any size;
            // for example, an import of "Report.pdf" with size 0 reuses a stored "report.pdf" of
            // 5000 bytes.
            it.displayName.equals(displayName, ignoreCase = true) && (sizeBytes <= 0 || it.sizeBytes == sizeBytes)
        }
        if (existing != null) {
            markOpened(context, existing.id)
            // This timestamp is taken separately from the one markOpened stored, so the two can
            // differ slightly.
            return ImportResult.Success(existing.copy(lastOpenedAt = System.currentTimeMillis()))
        }

        val itemId = UUID.randomUUID().toString()
        // The on-disk name comes from the random id, so imports with the same display name never
        // overwrite each other.
        val fileName = "$itemId.pdf"
        val target = File(dir(context), fileName)

        // 优先尝试 ContentResolver 输入流，失败再走 ParcelFileDescriptor 路径，
        // 同样失败才返回错误。
        val copied = runCatching {
            // The descriptor copy runs only when the stream copy returns false, and each helper
            // catches its own exceptions.
            copyViaStream(context, uri, target) || copyViaDescriptor(context, uri, target)
        }.getOrDefault(false)

        // A zero-length copy is treated as a failure, and the partial target is deleted before
        // returning.
        if (!copied || !target.exists() || target.length() <= 0L) {
            runCatching { target.delete() }
            return ImportResult.Error("PDF 文件为空或复制失败")
        }

        // A null result means PdfRenderer rejected the file or found no pages.
        return when (val info = inspect(target)) {
            null -> {
                runCatching { target.delete() }
                ImportResult.Error("文件不是有效的 PDF")
            }

            else -> if (info.encrypted) {
                runCatching { target.delete() }
                ImportResult.Error("该 PDF 已加密，暂不支持打开")
            } else {
                val pages = info.pageCount
                // When the provider gave no size, the copied file's length is used instead.
                val detectedSize = if (sizeBytes > 0) sizeBytes else target.length()
                ImportResult.Success(
                    PdfItem(
                        id = itemId,
                        displayName = displayName,
                        fileName = fileName,
                        pageCount = pages,
                        sizeBytes = detectedSize,
                        addedAt = System.currentTimeMillis(),
                        lastOpenedAt = System.currentTimeMillis(),
                        encrypted = false,
                    ).also { add(context, it) }
                )
            }
        }
    }

    // ---- 私有工具 ----

    private fun inspect(file: File): PdfInfo? = runCatching {
        val pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        try {
            val renderer = PdfRenderer(pfd)
            try {
                val pages = renderer.pageCount
                // A document with zero pages is reported as invalid rather than encrypted.
                if (pages <= 0) null else PdfInfo(pages, encrypted = false)
            } finally {
                // Nested finally blocks close the renderer before its descriptor, even when
                // reading the page count throws.
                runCatching { renderer.close() }
            }
        } finally {
            runCatching { pfd.close() }
        }
    }.getOrElse {
        // PdfRenderer 对加密文档抛 SecurityException，其余异常视为无效文件
        if (it is SecurityException) PdfInfo(0, encrypted = true) else null
    }

    private data class PdfInfo(val pageCount: Int, val encrypted: Boolean)

    private fun copyViaStream(context: Context, uri: Uri, target: File): Boolean = runCatching {
        /**
         * A null stream from the resolver yields false, which lets import fall back to the
         * descriptor path.
         */
        context.contentResolver.openInputStream(uri)?.use { input ->
            target.outputStream().use { output ->
                val buf = ByteArray(8 * 1024)
                while (true) {
                    val n = input.read(buf)
                    // read returns -1 at the end of the stream, which ends the loop.
                    if (n <= 0) break
                    output.write(buf, 0, n)
                }
            }
            true
        } ?: false
    }.getOrDefault(false)

    private fun copyViaDescriptor(context: Context, uri: Uri, target: File): Boolean = runCatching {
        // Like the stream copy, a null descriptor returns false, and any exception also becomes
        // false.
        context.contentResolver.openFileDescriptor(uri, "r")?.use { pfd ->
            FileInputStream(pfd.fileDescriptor).use { input ->
                target.outputStream().use { output ->
                    val buf = ByteArray(8 * 1024)
                    while (true) {
                        val n = input.read(buf)
                        if (n <= 0) break
                        output.write(buf, 0, n)
                    }
                }
            }
            true
        } ?: false
    }.getOrDefault(false)

    private fun sanitizeName(raw: String?): String {
        // Path and reserved characters become spaces, so "a/b:c" turns into "a b c", and then into
        // "a b c.pdf".
        val base = (raw ?: "document.pdf").replace(Regex("[\\\\/:*?\"<>|]"), " ").trim()
        val safe = if (base.isBlank()) "document.pdf" else base
        // The extension check ignores case, so "SCAN.PDF" is kept as is.
        return if (safe.lowercase().endsWith(".pdf")) safe else "$safe.pdf"
    }

    private fun toJson(p: PdfItem) = JSONObject().apply {
        put("id", p.id); put("displayName", p.displayName); put("fileName", p.fileName)
        put("pageCount", p.pageCount); put("sizeBytes", p.sizeBytes)
        put("addedAt", p.addedAt); put("lastOpenedAt", p.lastOpenedAt)
        put("encrypted", p.encrypted)
    }

    private fun parse(o: JSONObject?): PdfItem? {
        if (o == null) return null
        // Entries without an id are dropped, and the other missing fields take defaults such as a
        // file name of "<id>.pdf".
        val id = o.optString("id"); if (id.isBlank()) return null
        return PdfItem(
            id = id,
            displayName = o.optString("displayName", "document.pdf"),
            fileName = o.optString("fileName", "$id.pdf"),
            pageCount = o.optInt("pageCount", 0),
            sizeBytes = o.optLong("sizeBytes", 0L),
            addedAt = o.optLong("addedAt", 0L),
            lastOpenedAt = o.optLong("lastOpenedAt", 0L),
            encrypted = o.optBoolean("encrypted", false),
        )
    }

    /**
     * This preferences file maps each item id to its last page.
     */
    private const val PREFS = "pdf_reading_progress"

    /**
     * Import reports either the stored item or a user-facing message, and never throws.
     */
    sealed interface ImportResult {
        data class Success(val item: PdfItem) : ImportResult
        data class Error(val message: String) : ImportResult
    }
}
