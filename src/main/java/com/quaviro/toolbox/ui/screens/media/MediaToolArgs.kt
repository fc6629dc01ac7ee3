package com.quaviro.toolbox.ui.screens.media

import java.io.File
import java.util.Locale

/** 选项的当前值：Choice 为下标，Text 为字符串，Toggle 为布尔。 */
internal fun MediaTool.defaultValues(): Map<String, Any> = options.associate {
    it.key to when (it) {
        is ToolOption.Choice -> it.defaultIndex
        is ToolOption.Text -> it.default
        is ToolOption.Toggle -> it.default
    }
}

private fun MediaTool.choice(values: Map<String, Any>, key: String): String {
    val opt = options.first { it.key == key } as ToolOption.Choice
    return opt.labels[(values[key] as? Int ?: opt.defaultIndex).coerceIn(opt.labels.indices)]
}

/** "HH:MM:SS"、"MM:SS" 或秒数（可带小数）→ 毫秒；格式不对返回 null。 */
internal fun parseTimeMs(text: String): Long? {
    val parts = text.trim().split(':')
    if (parts.size > 3 || parts.any { it.isBlank() }) return null
    val nums = parts.map { it.toDoubleOrNull()?.takeIf { v -> v >= 0 } ?: return null }
    return (nums.fold(0.0) { acc, v -> acc * 60 + v } * 1000).toLong()
}

private fun seconds(ms: Long) = String.format(Locale.US, "%.3f", ms / 1000.0)

/** 输出文件扩展名。 */
internal fun MediaTool.outputExt(values: Map<String, Any>, first: File): String = when (this) {
    MediaTool.Compress -> "mp4"
    MediaTool.Convert, MediaTool.ExtractAudio, MediaTool.TranscodeAudio, MediaTool.Cover ->
        choice(values, "format").lowercase(Locale.US)
    MediaTool.Trim, MediaTool.Concat -> first.extension.ifBlank { "mp4" }
    MediaTool.ToGif -> "gif"
}

/** 检查选项；有误时返回给用户看的提示，否则 null。 */
internal fun MediaTool.checkValues(values: Map<String, Any>): String? {
    val times = options.filterIsInstance<ToolOption.Text>().associate { it.key to (values[it.key] as? String ?: "") }
    for ((key, text) in times) {
        if (text.isBlank() && key == "end") continue
        if (parseTimeMs(text) == null) return "时间格式应为 HH:MM:SS"
    }
    val end = times["end"]?.takeIf { it.isNotBlank() }?.let(::parseTimeMs)
    if (end != null && end <= parseTimeMs(times["start"] ?: "0")!!) return "结束时间需晚于开始时间"
    return null
}

private fun audioCodec(format: String, bitrate: String): List<String> = when (format) {
    "MP3" -> listOf("-c:a", "libmp3lame", "-b:a", bitrate.lowercase(Locale.US))
    "M4A" -> listOf("-c:a", "aac", "-b:a", bitrate.lowercase(Locale.US))
    "WAV" -> listOf("-c:a", "pcm_s16le")
    else -> listOf("-c:a", "flac")
}

/**
 * 一个工具的 ffmpeg 参数（MediaTaskService 依次执行的各段；这里都是一段）。
 * [listFile] 是拼接用的清单文件（`file '路径'` 每行一个），由调用方写入。
 */
internal fun MediaTool.buildJobs(values: Map<String, Any>, inputs: List<File>, out: File, listFile: File? = null): List<List<String>> {
    val input = inputs.first().absolutePath
    val args = mutableListOf("-y")
    when (this) {
        MediaTool.Compress -> {
            args += listOf("-i", input)
            when (choice(values, "resolution")) {
                "720P" -> args += listOf("-vf", "scale=-2:720")
                "1080P" -> args += listOf("-vf", "scale=-2:1080")
            }
            val crf = when (choice(values, "quality")) { "流畅" -> "32"; "均衡" -> "28"; else -> "23" }
            args += listOf("-c:v", "libx264", "-preset", "veryfast", "-crf", crf, "-pix_fmt", "yuv420p",
                "-c:a", "aac", "-b:a", "128k", "-movflags", "+faststart")
        }
        MediaTool.Convert -> {
            args += listOf("-i", input)
            args += when (choice(values, "format")) {
                "WEBM" -> listOf("-c:v", "libvpx-vp9", "-deadline", "realtime", "-cpu-used", "8", "-c:a", "libopus")
                "MP4" -> listOf("-c:v", "libx264", "-preset", "veryfast", "-pix_fmt", "yuv420p", "-c:a", "aac")
                else -> listOf("-c", "copy")
            }
        }
        MediaTool.ExtractAudio, MediaTool.TranscodeAudio ->
            args += listOf("-i", input, "-vn") + audioCodec(choice(values, "format"), choice(values, "bitrate"))
        MediaTool.Trim -> {
            val start = parseTimeMs(values["start"] as? String ?: "") ?: 0L
            val end = (values["end"] as? String)?.takeIf { it.isNotBlank() }?.let(::parseTimeMs)
            args += listOf("-ss", seconds(start))
            if (end != null) args += listOf("-to", seconds(end))
            args += listOf("-i", input)
            args += if (values["precise"] == true) listOf("-c:v", "libx264", "-preset", "veryfast", "-pix_fmt", "yuv420p", "-c:a", "aac")
                else listOf("-c", "copy")
        }
        MediaTool.Concat -> args += listOf("-f", "concat", "-safe", "0", "-i", requireNotNull(listFile).absolutePath, "-c", "copy")
        MediaTool.ToGif -> {
            val fps = choice(values, "fps")
            val width = choice(values, "width")
            args += listOf("-i", input, "-filter_complex",
                "fps=$fps,scale=$width:-1:flags=lanczos,split[a][b];[a]palettegen[p];[b][p]paletteuse", "-loop", "0")
        }
        MediaTool.Cover -> {
            val at = parseTimeMs(values["time"] as? String ?: "") ?: 0L
            args += listOf("-ss", seconds(at), "-i", input, "-frames:v", "1")
            if (choice(values, "format") == "JPG") args += listOf("-q:v", "2")
        }
    }
    args += out.absolutePath
    return listOf(args)
}

/** 拼接清单：每个输入一行 `file '路径'`（路径里的单引号按 concat 格式转义）。 */
internal fun concatList(inputs: List<File>): String =
    inputs.joinToString("\n", postfix = "\n") { "file '${it.absolutePath.replace("'", "'\\''")}'" }
