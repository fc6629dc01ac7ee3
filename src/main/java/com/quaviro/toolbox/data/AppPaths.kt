/*
 * Builds the toolbox's folders under one fixed root on shared external storage and checks or
 * requests all-files access. The getters rebuild their paths on each read and create no
 * directories.
 */
package com.quaviro.toolbox.data

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import java.io.File

object AppPaths {
    val root: File get() = File(Environment.getExternalStorageDirectory(), "会点工具箱")
    val apkDir: File get() = File(root, "安装包")
    val iconDir: File get() = File(root, "图标")
    val exportDir: File get() = File(root, "导出")
    val voiceDir: File get() = File(root, "配音")
    val musicDir: File get() = File(root, "音乐")
    val wallpaperDir: File get() = File(root, "壁纸")
    val mediaDir: File get() = File(root, "媒体")
    val parseDir: File get() = File(root, "解析")
    val noteDir: File get() = File(root, "笔记")

    fun toolDir(name: String): File = File(root, name)

    /**
     * Below API 30 this returns true without checking any runtime permission.
     */
    fun canWriteExternal(): Boolean = Build.VERSION.SDK_INT < 30 || Environment.isExternalStorageManager()

    /**
     * After opening the settings screen it still returns false, so callers must check again later;
     * a failed launch is ignored.
     */
    fun ensureStorageAccess(context: Context): Boolean {
        if (canWriteExternal()) return true
        runCatching {
            val intent = Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION", Uri.parse("package:${context.packageName}"))
            context.startActivity(intent)
        }
        return false
    }

    /**
     * The mkdirs result is ignored, so the returned file's folder may not exist.
     */
    fun fileIn(dir: File, fileName: String): File? = runCatching {
        dir.mkdirs()
        File(dir, fileName)
    }.getOrNull()
}
