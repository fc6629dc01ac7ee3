/*
 * Runs the wallpaper apply on the IO dispatcher, clears the caller's busy flag, shows the result
 * message as a long toast, and, when the result carries a file, opens the system "set as" chooser
 * for it through a FileProvider URI. runWallpaperApply turns a thrown exception or a blank message
 * into tSetFailed, so the toast always has text.
 */
package com.quaviro.toolbox.ui.screens.wallpaper

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.core.content.FileProvider
import com.quaviro.toolbox.data.wallpaper.WallpaperApply
import com.quaviro.toolbox.data.wallpaper.WallpaperItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun applyWallpaperAction(
    context: Context,
    item: WallpaperItem,
    tSetFailed: String,
    busy: MutableState<Boolean>,
    tSetWallpaper: String,
) {
    // The apply work leaves the caller's dispatcher, and the function resumes there afterwards for
    // the toast and the activity start.
    val result = withContext(Dispatchers.IO) {
        runWallpaperApply(context, item, tSetFailed)
    }
    // Cleared only after the IO work returns, so the busy flag covers the whole apply.
    busy.value = false
    Toast.makeText(context, result.message, Toast.LENGTH_LONG).show()
    // Offer the system "set as" chooser when a file was handed back; failures are ignored
    result.chooserFile?.let { tmp ->
        runCatching {
            // getUriForFile throws when no provider matches this authority, and the surrounding
            // runCatching swallows that.
            val uri = FileProvider.getUriForFile(
                context,
                "${context.packageName}.fileprovider",
                tmp
            )
            val intent = Intent(Intent.ACTION_ATTACH_DATA).apply {
                setDataAndType(uri, "image/*")
                // The read grant lets the chosen app open the content URI.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            context.startActivity(Intent.createChooser(intent, tSetWallpaper))
        }
    }
}

/** Sets [item] as the home wallpaper; a blank message or a throw becomes [tSetFailed]. */
suspend fun runWallpaperApply(context: Context, item: WallpaperItem, tSetFailed: String): WallpaperApply.Result =
    runCatching { WallpaperApply.apply(context, item) }
        .getOrElse { WallpaperApply.Result(false, tSetFailed) }
        .let { if (it.message.isBlank()) it.copy(message = tSetFailed) else it }
