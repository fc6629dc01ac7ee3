/*
 * Defines the media tools, each carrying a title, a description, a MIME pattern for the input it
 * accepts, whether several inputs may be picked, and the ToolOption entries that make up its
 * parameter form. Option keys such as "format" and "bitrate" repeat across tools with different
 * choice lists, so a key only has meaning together with its tool.
 */
package com.quaviro.toolbox.ui.screens.media

/** 媒体处理工具种类；每种具备独立的参数表单 */
enum class MediaTool(
    val title: String,
    val desc: String,
    val accept: String,
    val multiple: Boolean,
    val options: List<ToolOption>,
) {
    Compress(
        "视频压缩", "调整分辨率与码率，输出 MP4", "video/*", false,
        listOf(
            ToolOption.Choice("resolution", "分辨率", listOf("原始", "720P", "1080P")),
            ToolOption.Choice("quality", "质量", listOf("流畅", "均衡", "高清")),
        ),
    ),
    Convert(
        "视频转格式", "MP4 / MKV / WEBM 容器转换", "video/*", false,
        listOf(ToolOption.Choice("format", "目标格式", listOf("MP4", "MKV", "WEBM"))),
    ),
    ExtractAudio(
        "提取音频", "从视频中分离音轨", "video/*", false,
        listOf(
            ToolOption.Choice("format", "音频格式", listOf("MP3", "M4A", "WAV", "FLAC")),
            ToolOption.Choice("bitrate", "码率", listOf("128K", "192K", "256K")),
        ),
    ),
    TranscodeAudio(
        "音频转码", "音频格式与码率转换", "audio/*", false,
        listOf(
            ToolOption.Choice("format", "音频格式", listOf("MP3", "M4A", "WAV", "FLAC")),
            ToolOption.Choice("bitrate", "码率", listOf("128K", "192K", "256K")),
        ),
    ),
    /**
     * Combines two Text options with a Toggle whose default is false.
     */
    Trim(
        "视频裁剪", "按时间段剪切视频", "video/*", false,
        listOf(
            ToolOption.Text("start", "开始时间", "00:00:00"),
            ToolOption.Text("end", "结束时间（留空=到结尾）", ""),
            ToolOption.Toggle("precise", "精确裁剪（重编码）", false),
        ),
    ),
    /**
     * The only tool with multiple set to true and the only one with an empty options list, so it
     * has no parameter entries.
     */
    Concat(
        "视频拼接", "同参数视频按顺序合并", "video/*", true, emptyList(),
    ),
    ToGif(
        "视频转GIF", "生成调色板优化的动图", "video/*", false,
        listOf(
            ToolOption.Choice("fps", "帧率", listOf("10", "15", "20")),
            ToolOption.Choice("width", "宽度", listOf("360", "480", "640")),
        ),
    ),
    Cover(
        "提取封面帧", "按时间点导出图片", "video/*", false,
        listOf(
            ToolOption.Text("time", "时间点", "00:00:01"),
            ToolOption.Choice("format", "图片格式", listOf("JPG", "PNG")),
        ),
    ),
}
