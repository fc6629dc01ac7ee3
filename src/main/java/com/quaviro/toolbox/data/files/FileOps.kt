/*
 * Lists directory contents as FsItem rows, formats sizes and times for display, and hands files to
 * other apps through FileProvider content URIs. open, install and share each build an intent
 * around uriOf, catch any failure and return false instead of throwing. rename, delete and
 * newFolder act on the filesystem directly and also report failure through their return values.
 */
package com.quaviro.toolbox.data.files

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import androidx.core.content.FileProvider
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Filesystem listing + open/install logic. */
object FileOps {

    /**
     * Dot-prefixed entries are hidden, directories sort before files, and names then compare
     * case-insensitively. An unreadable directory gives an empty list. Each directory row walks
     * its whole subtree through folderSize, so listing time grows with nested content.
     */
    fun list(dir: File): List<FsItem> =
        (dir.listFiles()?.filterNot { it.name.startsWith(".") } ?: emptyList())
            .map { FsItem(it, it.isDirectory, if (it.isDirectory) folderSize(it) else it.length(), it.lastModified()) }
            .sortedWith(compareByDescending<FsItem> { it.isDir }.thenBy { it.name.lowercase(Locale.getDefault()) })

    /** Recursive byte size of a directory (0 if unreadable). */
    fun folderSize(dir: File): Long =
        dir.listFiles()?.sumOf { if (it.isDirectory) folderSize(it) else it.length() } ?: 0L

    /** Recursive count of files (non-directories) under a directory. */
    fun fileCount(dir: File): Int =
        dir.listFiles()?.sumOf { if (it.isDirectory) fileCount(it) else 1 } ?: 0

    /**
     * Steps are binary multiples of 1024, and Locale.US keeps the decimal separator a dot. For
     * example, 1536 gives "1.5 KB" and 1048576 gives "1.0 MB".
     */
    fun formatSize(bytes: Long): String {
        val b = bytes.toDouble()
        return when {
            bytes < 1024 -> "$bytes B"
            b < 1024.0 * 1024 -> "%.1f KB".format(Locale.US, b / 1024)
            b < 1024.0 * 1024 * 1024 -> "%.1f MB".format(Locale.US, b / 1024 / 1024)
            else -> "%.2f GB".format(Locale.US, b / 1024 / 1024 / 1024)
        }
    }

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance; formatTime
     * returns an empty string if formatting throws.
     */
    private val timeFormat = object : ThreadLocal<SimpleDateFormat>() {
        override fun initialValue(): SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
    }

    fun formatTime(millis: Long): String =
        runCatching { timeFormat.get()!!.format(Date(millis)) }.getOrDefault("")

    fun mimeOf(name: String): String = when (name.substringAfterLast('.', "").lowercase(Locale.US)) {
        "7z" -> "application/x-7z-compressed"
        "md" -> "text/markdown"
        "ts" -> "video/mp2t"
        "3gp" -> "video/3gpp"
        "aac" -> "audio/aac"
        "apk" -> "application/vnd.android.package-archive"
        "avi" -> "video/x-msvideo"
        "bmp" -> "image/bmp"
        "flv" -> "video/x-flv"
        "gif" -> "image/gif"
        "htm", "html" -> "text/html"
        "jpg", "jpeg" -> "image/jpeg"
        "m4a" -> "audio/mp4"
        "mp4", "m4v" -> "video/mp4"
        "mkv" -> "video/x-matroska"
        "mp3" -> "audio/mpeg"
        "mov" -> "video/quicktime"
        "ogg" -> "audio/ogg"
        "pdf" -> "application/pdf"
        "png" -> "image/png"
        "rar" -> "application/x-rar-compressed"
        "svg" -> "image/svg+xml"
        "txt" -> "text/plain"
        "wav" -> "audio/wav"
        "xml" -> "text/xml"
        "zip" -> "application/zip"
        "flac" -> "audio/flac"
        "heic" -> "image/heic"
        "json" -> "application/json"
        "opus" -> "audio/opus"
        "webm" -> "video/webm"
        "webp" -> "image/webp"
        else -> "*/*"
    }

    /**
     * The authority is the package name plus ".fileprovider". getUriForFile throws for files
     * outside the provider's configured paths, and open, install and share absorb that in
     * runCatching.
     */
    fun uriOf(context: Context, file: File): Uri =
        FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)

    fun open(context: Context, file: File): Boolean {
        // Folders: try to open the device file manager on that folder (best effort,
        // support varies); otherwise fall through to a generic file intent.
        if (file.isDirectory) {
            directoryIntent(file)?.let { if (runCatching { context.startActivity(it) }.isSuccess) return true }
        }
        return runCatching {
            context.startActivity(
                Intent(Intent.ACTION_VIEW)
                    .setDataAndType(uriOf(context, file), mimeOf(file.name))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            )
            true
        }.getOrDefault(false)
    }

    /**
     * Try to build a docs/file-manager intent for a folder under shared storage.
     * Returns null when the folder isn't under the primary external storage root.
     */
    private fun directoryIntent(dir: File): Intent? {
        val root = Environment.getExternalStorageDirectory().absolutePath
        // The trailing slash excludes the root itself, and also any sibling path whose name only
        // begins with the root's name.
        if (!dir.absolutePath.startsWith("$root/")) return null
        // For example, with root /storage/emulated/0, the folder /storage/emulated/0/Download/a
        // gives "Download/a", which is encoded as "Download%2Fa" in the document ID.
        val rel = dir.absolutePath.removePrefix("$root/")
        return Intent(Intent.ACTION_VIEW)
            .setDataAndType(
                android.net.Uri.parse("content://com.android.externalstorage.documents/document/primary:${android.net.Uri.encode(rel)}"),
                "vnd.android.document/directory"
            )
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }

    /**
     * The MIME type is fixed to the APK type whatever the file's extension.
     */
    fun install(context: Context, file: File): Boolean = runCatching {
        context.startActivity(
            Intent(Intent.ACTION_VIEW)
                .setDataAndType(uriOf(context, file), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        )
        true
    }.getOrDefault(false)

    fun share(context: Context, file: File): Boolean = runCatching {
        val send = Intent(Intent.ACTION_SEND)
            .setType(mimeOf(file.name))
            .putExtra(Intent.EXTRA_STREAM, uriOf(context, file))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // The chooser needs its own FLAG_ACTIVITY_NEW_TASK because context may not be an Activity.
        context.startActivity(Intent.createChooser(send, file.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        true
    }.getOrDefault(false)

    /** Rename within the same directory. Returns false on conflict or failure. */
    fun rename(file: File, newName: String): Boolean = runCatching {
        val target = File(file.parentFile, newName)
        // Because runCatching is inline, this return exits rename itself. A false result from
        // renameTo covers every other failure.
        if (target.exists()) return false
        file.renameTo(target)
    }.getOrDefault(false)

    fun delete(file: File): Boolean = runCatching {
        // deleteRecursively returns false if any entry fails, possibly after it has already
        // removed others.
        if (file.isDirectory) file.deleteRecursively() else file.delete()
    }.getOrDefault(false)

    fun newFolder(parent: File, name: String): File? = runCatching {
        val dir = File(parent, name)
        if (dir.exists()) return null
        // mkdirs also creates missing parents. An existing file or folder of the same name yields
        // null.
        if (!dir.mkdirs()) return null
        dir
    }.getOrNull()
}
