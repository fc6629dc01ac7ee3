package com.quaviro.toolbox.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.quaviro.toolbox.data.AppPaths
import com.quaviro.toolbox.data.AppRow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Extracts the package's APK after checking storage access
 * and reports the result via the toast slot.
 */
suspend fun saveApk(
    context: Context,
    saved: String,
    fail: String,
    noPerm: String,
    sel: AppRow,
    toast: MutableState<String?>,
) {
    // Checked before extraction, so nothing is written when access is refused.
    if (!AppPaths.ensureStorageAccess(context)) {
        toast.value = noPerm
        return
    }
    val f = withContext(Dispatchers.IO) { extractApk(context, sel.pkg) }
    // On success the toast shows the saved text followed by the file's absolute path.
    toast.value = if (f != null) "$saved ${f.absolutePath}" else fail
}
