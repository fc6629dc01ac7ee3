/*
 * Copies a file into the voice directory under a timestamped name; any exception becomes a failed
 * Result.
 */
package com.quaviro.toolbox.ui.screens.voice

import com.quaviro.toolbox.data.AppPaths
import java.io.File

internal fun copyToVoiceDir(file: File): Result<File> = runCatching {
    val dir = AppPaths.voiceDir; dir.mkdirs()
    val out = AppPaths.fileIn(dir, "manbo_${System.currentTimeMillis()}.wav")
        ?: error("无法创建文件")
    file.copyTo(out, overwrite = true); out
}
