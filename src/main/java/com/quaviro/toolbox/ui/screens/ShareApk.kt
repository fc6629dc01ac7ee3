package com.quaviro.toolbox.ui.screens

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import com.quaviro.toolbox.data.AppRow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Extracts the package's APK, wraps it with a [FileProvider] URI
 * and opens the system share sheet so the user can send the APK elsewhere.
 * Failures are silently ignored.
 */
suspend fun shareApk(context: Context, sel: AppRow) {
    val f = withContext(Dispatchers.IO) { extractApk(context, sel.pkg) } ?: return
    runCatching {
        // The authority must match the provider declared as packageName plus ".fileprovider". A
        // file outside its configured paths throws, and runCatching swallows that.
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", f)
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "application/vnd.android.package-archive"
            putExtra(Intent.EXTRA_STREAM, uri)
            // Without this grant the receiving app cannot read the content URI.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(Intent.createChooser(intent, sel.label))
    }
}
