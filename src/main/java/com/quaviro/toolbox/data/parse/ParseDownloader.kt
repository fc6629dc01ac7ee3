/*
 * Connects the parse page's save button to DownloadStore. download enqueues a new task, or resumes
 * an earlier one, under a tag built from the URL. stateOf later finds that task by the same tag
 * and turns its status into a ParseDownloadState. If start throws, the message is kept per URL in
 * a Compose state map, so stateOf can still report Failed when no task exists.
 */
package com.quaviro.toolbox.data.parse

import android.content.Context
import androidx.compose.runtime.mutableStateMapOf
import com.quaviro.toolbox.data.download.DownloadStatus
import com.quaviro.toolbox.data.download.DownloadStore
import com.quaviro.toolbox.data.download.DownloadTask

/**
 * 解析页 → 统一下载管线（[DownloadStore]）的桥接：URL 打上 [tagOf] 生成的 tag 入队，
 * 之后凭同一个 tag 从 [DownloadStore] 的任务里找回它的状态。
 */
object ParseDownloader {

    /** URL → 任务 tag。 */
    private fun tagOf(url: String) = "parse:$url"

    /** URL → 入队时抛出的错误信息。 */
    private val startErrors = mutableStateMapOf<String, String>()

    /**
     * 该 [url] 在统一下载管线里的状态；尚未入队或已暂停时返回 null。
     */
    fun stateOf(url: String): ParseDownloadState? {
        // The lookup is by tag, so only tasks queued through download match. When there is no
        // task, a recorded start error still gives Failed; otherwise the result is null.
        val task = DownloadStore.tasks.firstOrNull { it.tag == tagOf(url) }
            ?: return startErrors[url]?.let { ParseDownloadState.Failed(it) }
        return when (task.status) {
            // QUEUED also counts as Running, so the button looks busy before any bytes arrive.
            DownloadStatus.RUNNING, DownloadStatus.QUEUED -> ParseDownloadState.Running(task.progress)
            DownloadStatus.DONE -> ParseDownloadState.Done
            DownloadStatus.FAILED -> ParseDownloadState.Failed(task.error ?: "下载失败")
            // PAUSED is reported like never started, which lets download resume the task.
            DownloadStatus.PAUSED -> null
        }
    }

    /**
     * 启动下载。已在下载 / 已完成时不重复入队；同 tag 的未完成任务会被恢复而不是另起一条。
     * 文件名取自标题（去掉非法字符、截断）+ 按 URL 推断的扩展名。
     */
    fun download(context: Context, url: String, title: String, video: Boolean) {
        val current = stateOf(url)
        if (current is ParseDownloadState.Running || current == ParseDownloadState.Done) return
        val tag = tagOf(url)
        val existing: DownloadTask? = DownloadStore.tasks.firstOrNull { it.tag == tag }
        // Running, queued and done tasks have already returned above, so an existing task here is
        // FAILED or PAUSED. Resuming it by id avoids adding a second entry.
        if (existing != null && existing.status != DownloadStatus.DONE) {
            DownloadStore.resume(context, existing.id)
            return
        }
        val ext = extensionOf(url, video)
        // Each run of path-unsafe characters or whitespace becomes one underscore, so "a/b c?"
        // becomes "a_b_c_". The result is cut to 48 characters, and a blank result falls back to a
        // generic label.
        val base = title.replace(Regex("[\\\\/:*?\"<>|\\s]+"), "_").take(48).ifBlank { if (video) "视频" else "图片" }
        // 其余参数取默认值
        startErrors.remove(url)
        runCatching {
            // Exceptions from start are kept per URL and reported by stateOf as Failed.
            DownloadStore.start(context, url, "$base.$ext", tag = tag)
        }.onFailure { startErrors[url] = it.message ?: "下载失败" }
    }

    /** URL 带已知常见后缀时以之为准；否则视频默认 mp4，其余默认 jpg。 */
    private fun extensionOf(url: String, video: Boolean): String {
        // The query is dropped and the text lowercased first, so "v.MP4?t=1" becomes "v.mp4" and
        // matches mp4.
        val noQuery = url.substringBefore('?').lowercase()
        val known = listOf(
            "mp4", "m3u8", "flv", "mov", "webm", "mkv",
            "jpg", "jpeg", "png", "webp", "gif",
            "mp3", "m4a", "aac", "flac",
        )
        // Each suffix must follow a dot at the very end, so ".jpeg" never matches "jpg".
        return known.firstOrNull { noQuery.endsWith(".$it") }
            ?: if (video) "mp4" else "jpg"
    }
}
