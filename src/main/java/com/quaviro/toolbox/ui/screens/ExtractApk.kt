package com.quaviro.toolbox.ui.screens

import android.content.Context
import com.quaviro.toolbox.data.AppPaths
import java.io.File

/**
 * Copies the base APK of [pkg] to AppPaths.apkDir as "<label>_<version>.apk". Null when the
 * package is gone or the copy fails.
 */
fun extractApk(context: Context, pkg: String): File? = runCatching {
    val pm = context.packageManager
    val ai = pm.getApplicationInfo(pkg, 0)
    val version = pm.getPackageInfo(pkg, 0).versionName ?: "-"
    val out = AppPaths.fileIn(AppPaths.apkDir, "${pm.getApplicationLabel(ai)}_$version.apk") ?: return null
    File(ai.sourceDir).copyTo(out, overwrite = true)
}.getOrNull()
